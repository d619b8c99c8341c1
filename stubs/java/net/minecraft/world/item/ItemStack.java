// Stand-in for Minecraft's ItemStack (the real game can't be had here).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack();

	/**
	 * The game writes a stack on the wire as count, item and component patch; here the whole stack
	 * travels as one NBT compound, and since STREAM_CODEC is this same object it also passes empty
	 * stacks, which the game's STREAM_CODEC refuses.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
		@Override
		public ItemStack decode(RegistryFriendlyByteBuf buf) {
			CompoundTag tag = buf.readNbt();
			return tag == null ? EMPTY : parseOptional(buf.registryAccess(), tag);
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
			buf.writeNbt(stack.saveOptional(buf.registryAccess()));
		}
	};
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components;

	private ItemStack() {
		this.item = null;
		this.components = new LinkedHashMap<>();
	}

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
		this.components = new LinkedHashMap<>(this.item == null ? Map.of() : this.item.defaultComponents());
	}

	private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
		this.item = item;
		this.count = count;
		this.components = new LinkedHashMap<>(components);
	}

	// ---- item and count ----
	public boolean isEmpty() {
		return this == EMPTY || item == null || item == Items.AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		if (this != EMPTY) this.count = count;
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public void limitSize(int max) {
		if (!isEmpty() && count > max) setCount(max);
	}

	public void consume(int amount, LivingEntity entity) {
		if (entity == null || !entity.hasInfiniteMaterials()) shrink(amount);
	}

	/**
	 * Always the item's default here, ignoring components on the stack, whereas the game reads the
	 * stack's own max-stack-size component.
	 */
	public int getMaxStackSize() {
		return getItem().getDefaultMaxStackSize();
	}

	/**
	 * The game also treats a damaged damageable stack as unstackable; this check looks at size
	 * only.
	 */
	public boolean isStackable() {
		return getMaxStackSize() > 1;
	}

	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack result = copyWithCount(taken);
		shrink(taken);
		return result;
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : new ItemStack(item, count, components);
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty()) return EMPTY;
		ItemStack copy = copy();
		copy.setCount(count);
		return copy;
	}

	public ItemStack copyAndClear() {
		if (isEmpty()) return EMPTY;
		ItemStack copy = copy();
		setCount(0);
		return copy;
	}

	// ---- components ----
	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
		T value = get(type);
		return value != null ? value : defaultValue;
	}

	public boolean has(DataComponentType<?> type) {
		return components.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> type, T value) {
		if (value == null) return (T) components.remove(type);
		return (T) components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T remove(DataComponentType<? extends T> type) {
		return (T) components.remove(type);
	}

	public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
		T value = updater.apply(getOrDefault(type, defaultValue));
		set(type, value);
		return value;
	}

	// ---- names ----
	public String getDescriptionId() {
		return getItem().getDescriptionId(this);
	}

	public Component getHoverName() {
		DataComponentType<?> customName = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.withDefaultNamespace("custom_name"));
		if (customName != null && components.get(customName) instanceof Component name) return name;
		return getItem().getName(this);
	}

	public Component getDisplayName() {
		// A plain literal here; the game's version is coloured by rarity, italic for a custom
		// name, and shows the item on hover.
		return Component.literal("[" + getHoverName().getString() + "]");
	}

	// ---- use ----
	public InteractionResult useOn(UseOnContext context) {
		return getItem().useOn(context);
	}

	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		return getItem().use(level, player, hand);
	}

	// ---- comparison ----
	public static boolean isSameItem(ItemStack a, ItemStack b) {
		return a.is(b.getItem());
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		if (!a.is(b.getItem())) return false;
		if (a.isEmpty() && b.isEmpty()) return true;
		return Objects.equals(a.components, b.components);
	}

	public static boolean matches(ItemStack a, ItemStack b) {
		if (a == b) return true;
		return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	// ---- saving ----
	public Tag save(HolderLookup.Provider registries) {
		return save(registries, new CompoundTag());
	}

	public Tag save(HolderLookup.Provider registries, Tag prefix) {
		if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
		CompoundTag tag = prefix instanceof CompoundTag compound ? compound : new CompoundTag();
		tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
		tag.putInt("count", count);
		CompoundTag saved = new CompoundTag();
		Map<DataComponentType<?>, Object> defaults = item.defaultComponents();
		for (var entry : components.entrySet()) {
			if (Objects.equals(defaults.get(entry.getKey()), entry.getValue())) continue;
			ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
			Tag value = encode(entry.getKey(), entry.getValue());
			// Components with no registered id, no codec or a failed encoding are silently left
			// out, where the game's codec reports an error.
			if (id != null && value != null) saved.put(id.toString(), value);
		}
		for (DataComponentType<?> type : defaults.keySet()) {
			ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
			if (!components.containsKey(type) && id != null) saved.put("!" + id, new CompoundTag());
		}
		if (!saved.isEmpty()) tag.put("components", saved);
		return tag;
	}

	public Tag saveOptional(HolderLookup.Provider registries) {
		return isEmpty() ? new CompoundTag() : save(registries, new CompoundTag());
	}

	@SuppressWarnings("unchecked")
	private static Tag encode(DataComponentType<?> type, Object value) {
		Codec<Object> codec = (Codec<Object>) type.codec();
		if (codec == null) return null;
		return codec.encodeStart(NbtOps.INSTANCE, value).result().orElse(null);
	}

	@SuppressWarnings("unchecked")
	private static Object decode(DataComponentType<?> type, Tag tag) {
		Codec<Object> codec = (Codec<Object>) type.codec();
		if (codec == null) return null;
		return codec.parse(NbtOps.INSTANCE, tag).result().orElse(null);
	}

	public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
		if (!(tag instanceof CompoundTag compound)) return Optional.empty();
		ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
		if (id == null) return Optional.empty();
		Items.bootstrap();
		Item item = BuiltInRegistries.ITEM.get(id);
		if (item == null || item == Items.AIR) return Optional.empty();
		// Any count is taken as is; the game's codec limits count to 1 through 99.
		ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
		CompoundTag saved = compound.getCompound("components");
		for (String key : saved.getAllKeys()) {
			boolean removed = key.startsWith("!");
			ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
			DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
			// Unknown component types and values that fail to decode are skipped here, while the
			// game's codec fails the whole parse.
			if (type == null) continue;
			if (removed) {
				stack.components.remove(type);
				continue;
			}
			Object value = decode(type, saved.get(key));
			if (value != null) stack.components.put(type, value);
		}
		return Optional.of(stack);
	}

	public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
		if (tag == null || tag.isEmpty()) return EMPTY;
		try {
			return parse(registries, tag).orElse(EMPTY);
		} catch (RuntimeException e) {
			return EMPTY;
		}
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
