// Stand-in for Create's BigItemStack (the real game can't be had here).
package com.simibubi.create.content.logistics;

import net.minecraft.world.item.ItemStack;

public class BigItemStack {
	public ItemStack stack;
	public int count;

	public BigItemStack(ItemStack stack, int count) {
		this.stack = stack;
		this.count = count;
	}

	public BigItemStack(ItemStack stack) {
		this(stack, stack.getCount());
	}

	@Override
	public String toString() {
		return "(" + stack.getHoverName().getString() + " x" + count + ")";
	}
}
