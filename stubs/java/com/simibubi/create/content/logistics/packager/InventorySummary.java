// Stand-in for Create's InventorySummary (the real game can't be had here).
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class InventorySummary {
	private final List<BigItemStack> stacks = new ArrayList<>();

	public void add(InventorySummary other) {
		for (BigItemStack entry : other.stacks) add(entry.stack, entry.count);
	}

	public void add(BigItemStack entry) {
		add(entry.stack, entry.count);
	}

	public void add(ItemStack stack) {
		add(stack, stack.getCount());
	}

	public void add(ItemStack stack, int count) {
		if (stack.isEmpty() || count == 0) return;
		for (BigItemStack entry : stacks) {
			if (ItemStack.isSameItemSameComponents(entry.stack, stack)) {
				entry.count = (int) Math.min(Integer.MAX_VALUE, (long) entry.count + count);
				return;
			}
		}
		stacks.add(new BigItemStack(stack.copyWithCount(1), count));
	}

	public int erase(ItemStack stack, int count) {
		for (BigItemStack entry : stacks) {
			if (!ItemStack.isSameItemSameComponents(entry.stack, stack)) continue;
			int taken = Math.min(count, entry.count);
			entry.count -= taken;
			if (entry.count <= 0) stacks.remove(entry);
			return taken;
		}
		return 0;
	}

	public int getCountOf(ItemStack stack) {
		for (BigItemStack entry : stacks)
			if (ItemStack.isSameItemSameComponents(entry.stack, stack)) return entry.count;
		return 0;
	}

	public List<BigItemStack> getStacks() {
		return stacks;
	}

	public boolean isEmpty() {
		return stacks.isEmpty();
	}

	public InventorySummary copy() {
		InventorySummary copy = new InventorySummary();
		copy.add(this);
		return copy;
	}
}
