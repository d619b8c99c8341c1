// Stand-in for Minecraft's Item (the real game can't be had here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

	private final int maxStackSize;
	private final Map<DataComponentType<?>, Object> defaultComponents;
	private String descriptionId;

	public Item(Properties properties) {
		this.maxStackSize = properties.maxStackSize;
		this.defaultComponents = new LinkedHashMap<>(properties.components);
	}

	public static Item byId(ResourceLocation id) {
		Items.bootstrap();
		Item item = BuiltInRegistries.ITEM.get(id);
		return item == null ? Items.AIR : item;
	}

	@Override
	public Item asItem() {
		return this;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	public Map<DataComponentType<?>, Object> defaultComponents() {
		return defaultComponents;
	}

	/**
	 * Always passes here; the game's default also starts eating when the stack has food
	 * properties.
	 */
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		return InteractionResultHolder.pass(player.getItemInHand(hand));
	}

	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	protected String getOrCreateDescriptionId() {
		if (descriptionId == null) {
			ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
			if (id == null) return "item.unregistered";
			descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
		}
		return descriptionId;
	}

	public String getDescriptionId() {
		return getOrCreateDescriptionId();
	}

	public String getDescriptionId(ItemStack stack) {
		return getDescriptionId();
	}

	public Component getName(ItemStack stack) {
		return Component.translatable(getDescriptionId(stack));
	}

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
		return id == null ? getClass().getSimpleName() : id.toString();
	}

	public static class Properties {
		/**
		 * The stack size is kept apart from the components here, while the game stores it as the
		 * max-stack-size component.
		 */
		int maxStackSize = 64;
		final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

		public Properties stacksTo(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}

		public <T> Properties component(DataComponentType<T> type, T value) {
			components.put(type, value);
			return this;
		}
	}
}
