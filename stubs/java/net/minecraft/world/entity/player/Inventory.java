// Stand-in for Minecraft's Inventory (the real game can't be had here).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 40;
	private static final int SELECTION_SIZE = 9;

	public final List<ItemStack> items = emptyList(INVENTORY_SIZE);
	public final List<ItemStack> armor = emptyList(4);
	public final List<ItemStack> offhand = emptyList(1);
	private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
	public int selected;
	public final Player player;
	private int timesChanged;

	public Inventory(Player player) {
		this.player = player;
	}

	private static List<ItemStack> emptyList(int size) {
		ItemStack[] stacks = new ItemStack[size];
		Arrays.fill(stacks, ItemStack.EMPTY);
		return Arrays.asList(stacks);
	}

	public static boolean isHotbarSlot(int slot) {
		return slot >= 0 && slot < SELECTION_SIZE;
	}

	public ItemStack getSelected() {
		return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
	}

	private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
		return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable()
				&& target.getCount() < getMaxStackSize(target);
	}

	public int getFreeSlot() {
		for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
		return -1;
	}

	public int getSlotWithRemainingSpace(ItemStack stack) {
		if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
		if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
		for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
		return -1;
	}

	private int addResource(ItemStack stack) {
		int slot = getSlotWithRemainingSpace(stack);
		if (slot == -1) slot = getFreeSlot();
		return slot == -1 ? stack.getCount() : addResource(slot, stack);
	}

	private int addResource(int slot, ItemStack stack) {
		int count = stack.getCount();
		ItemStack target = getItem(slot);
		if (target.isEmpty()) {
			target = stack.copyWithCount(0);
			setItem(slot, target);
		}
		int moved = Math.min(count, getMaxStackSize(target) - target.getCount());
		if (moved <= 0) return count;
		target.grow(moved);
		return count - moved;
	}

	public boolean add(ItemStack stack) {
		return add(-1, stack);
	}

	public boolean add(int slot, ItemStack stack) {
		if (stack.isEmpty()) return false;
		if (slot == -1) {
			int before;
			do {
				before = stack.getCount();
				stack.setCount(addResource(stack));
			} while (!stack.isEmpty() && stack.getCount() < before);
			if (stack.getCount() == before && player != null && player.hasInfiniteMaterials()) {
				stack.setCount(0);
				return true;
			}
			return stack.getCount() < before;
		}
		if (getItem(slot).isEmpty()) {
			setItem(slot, stack.copyAndClear());
			return true;
		}
		return false;
	}

	public void placeItemBackInInventory(ItemStack stack) {
		placeItemBackInInventory(stack, true);
	}

	/**
	 * The sendPacket flag is ignored; the game uses it to send slot updates to the client.
	 */
	public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
		while (!stack.isEmpty()) {
			int slot = getSlotWithRemainingSpace(stack);
			if (slot == -1) slot = getFreeSlot();
			if (slot == -1) {
				if (player != null) player.drop(stack.copyAndClear(), false);
				break;
			}
			int room = stack.getMaxStackSize() - getItem(slot).getCount();
			if (room <= 0) break;
			ItemStack part = stack.split(room);
			if (getItem(slot).isEmpty()) setItem(slot, part);
			else getItem(slot).grow(part.getCount());
		}
		setChanged();
	}

	public void removeItem(ItemStack stack) {
		for (List<ItemStack> list : compartments)
			for (int i = 0; i < list.size(); i++)
				if (list.get(i) == stack) {
					list.set(i, ItemStack.EMPTY);
					return;
				}
	}

	private List<ItemStack> compartment(int slot) {
		if (slot < 0) return null;
		if (slot < 36) return items;
		if (slot < 40) return armor;
		return slot == 40 ? offhand : null;
	}

	private int local(int slot) {
		return slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
	}

	@Override public int getContainerSize() { return 41; }

	@Override public boolean isEmpty() {
		for (List<ItemStack> list : compartments) for (ItemStack stack : list) if (!stack.isEmpty()) return false;
		return true;
	}

	@Override public ItemStack getItem(int slot) {
		List<ItemStack> list = compartment(slot);
		return list == null ? ItemStack.EMPTY : list.get(local(slot));
	}

	@Override public ItemStack removeItem(int slot, int amount) {
		List<ItemStack> list = compartment(slot);
		if (list == null || list.get(local(slot)).isEmpty() || amount <= 0) return ItemStack.EMPTY;
		ItemStack taken = list.get(local(slot)).split(amount);
		if (list.get(local(slot)).isEmpty()) list.set(local(slot), ItemStack.EMPTY);
		setChanged();
		return taken;
	}

	@Override public ItemStack removeItemNoUpdate(int slot) {
		List<ItemStack> list = compartment(slot);
		if (list == null) return ItemStack.EMPTY;
		ItemStack stack = list.get(local(slot));
		list.set(local(slot), ItemStack.EMPTY);
		return stack;
	}

	@Override public void setItem(int slot, ItemStack stack) {
		List<ItemStack> list = compartment(slot);
		if (list != null) list.set(local(slot), stack);
	}

	@Override public void setChanged() {
		timesChanged++;
	}

	/**
	 * Always true here; the game returns false once the player is removed or out of reach.
	 */
	@Override public boolean stillValid(Player player) {
		return true;
	}

	@Override public void clearContent() {
		for (List<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
	}

	public boolean contains(ItemStack stack) {
		for (List<ItemStack> list : compartments)
			for (ItemStack other : list) if (!other.isEmpty() && ItemStack.isSameItemSameComponents(other, stack)) return true;
		return false;
	}

	public ListTag save(ListTag list) {
		var registries = player.registryAccess();
		for (int i = 0; i < items.size(); i++) saveSlot(list, i, items.get(i), registries);
		for (int i = 0; i < armor.size(); i++) saveSlot(list, i + 100, armor.get(i), registries);
		for (int i = 0; i < offhand.size(); i++) saveSlot(list, i + 150, offhand.get(i), registries);
		return list;
	}

	private static void saveSlot(ListTag list, int slot, ItemStack stack, net.minecraft.core.HolderLookup.Provider registries) {
		if (stack.isEmpty()) return;
		CompoundTag tag = new CompoundTag();
		tag.putByte("Slot", (byte) slot);
		list.add(stack.save(registries, tag));
	}

	public void load(ListTag list) {
		clearContent();
		var registries = player.registryAccess();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag tag = list.getCompound(i);
			int slot = tag.getByte("Slot") & 255;
			ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
			if (slot < items.size()) items.set(slot, stack);
			else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, stack);
			else if (slot >= 150 && slot < 150 + offhand.size()) offhand.set(slot - 150, stack);
		}
	}
}
