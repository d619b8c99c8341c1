// Stand-in for Create's IWrenchable (the real game can't be had here).
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
	default InteractionResult onWrenched(BlockState state, UseOnContext context) {
		Level level = context.getLevel();
		BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
		if (rotated == state) return InteractionResult.PASS;
		// No sound plays here, unlike Create, whose onWrenched plays a rotate sound.
		if (!level.isClientSide) level.setBlock(context.getClickedPos(), rotated, 3);
		return InteractionResult.SUCCESS;
	}

	default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		Player player = context.getPlayer();
		if (level.isClientSide) return InteractionResult.SUCCESS;
		// The player gets one item of the block here, whereas Create's wrench hands over the
		// block's loot drops from Block.getDrops and plays a removal sound.
		if (player != null && !player.isCreative())
			player.getInventory().placeItemBackInInventory(new ItemStack(state.getBlock().asItem()));
		level.removeBlock(pos, false);
		return InteractionResult.SUCCESS;
	}

	default BlockState getRotatedBlockState(BlockState original, Direction targetedFace) {
		if (original.hasProperty(HorizontalDirectionalBlock.FACING)) {
			Direction facing = original.getValue(HorizontalDirectionalBlock.FACING);
			if (targetedFace.getAxis().isHorizontal()) return original;
			return original.setValue(HorizontalDirectionalBlock.FACING, facing.getClockWise());
		}
		if (original.hasProperty(DirectionalBlock.FACING)) {
			Direction facing = original.getValue(DirectionalBlock.FACING);
			Direction turned = rotateAround(facing, targetedFace);
			return turned == facing ? original : original.setValue(DirectionalBlock.FACING, turned);
		}
		return original;
	}

	private static Direction rotateAround(Direction facing, Direction axis) {
		// A quarter turn: axis x facing (cross product of the unit normals).
		int ax = axis.getNormal().getX(), ay = axis.getNormal().getY(), az = axis.getNormal().getZ();
		int fx = facing.getNormal().getX(), fy = facing.getNormal().getY(), fz = facing.getNormal().getZ();
		int x = ay * fz - az * fy, y = az * fx - ax * fz, z = ax * fy - ay * fx;
		for (Direction d : Direction.values())
			if (d.getNormal().getX() == x && d.getNormal().getY() == y && d.getNormal().getZ() == z) return d;
		return facing;
	}
}
