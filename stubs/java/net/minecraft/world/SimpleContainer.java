// Stand-in for Minecraft's SimpleContainer (the real game can't be had here).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
	private final int size;
	public final List<ItemStack> items;

	public SimpleContainer(int size) {
		this.size = size;
		this.items = Arrays.asList(new ItemStack[size]);
		clearContent();
	}

	public SimpleContainer(ItemStack... stacks) {
		this(stacks.length);
		for (int i = 0; i < stacks.length; i++) items.set(i, stacks[i]);
	}

	@Override public int getContainerSize() { return size; }

	@Override public boolean isEmpty() {
		return items.stream().allMatch(ItemStack::isEmpty);
	}

	@Override public ItemStack getItem(int slot) {
		return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY;
	}

	public List<ItemStack> getItems() {
		return new ArrayList<>(items);
	}

	@Override public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
		ItemStack taken = stack.split(amount);
		if (stack.isEmpty()) items.set(slot, ItemStack.EMPTY);
		setChanged();
		return taken;
	}

	@Override public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		if (slot >= 0 && slot < size) items.set(slot, ItemStack.EMPTY);
		return stack;
	}

	@Override public void setItem(int slot, ItemStack stack) {
		items.set(slot, stack);
		stack.limitSize(getMaxStackSize(stack));
		setChanged();
	}

	/**
	 * Does nothing here, whereas the game's version notifies each registered listener.
	 */
	@Override public void setChanged() {
	}

	@Override public boolean stillValid(Player player) { return true; }

	@Override public void clearContent() {
		for (int i = 0; i < size; i++) items.set(i, ItemStack.EMPTY);
	}
}
