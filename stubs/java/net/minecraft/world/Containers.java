// Stand-in for Minecraft's Containers (the real game can't be had here).
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
	private Containers() {
	}

	/**
	 * Drops the whole stack as one still entity; the game scatters it in moving pieces.
	 */
	public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
		if (stack.isEmpty()) return;
		level.addFreshEntity(new ItemEntity(level, x, y, z, stack.split(stack.getCount())));
	}

	public static void dropContents(Level level, BlockPos pos, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++)
			dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, container.getItem(i));
	}

	public static void dropContents(Level level, BlockPos pos, List<ItemStack> stacks) {
		for (ItemStack stack : stacks) dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
	}
}
