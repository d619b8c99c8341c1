// Stand-in for Create's BlazeBurnerBlockItem (the real game can't be had here).
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlockItem extends BlockItem {
	private final boolean capturedBlaze;

	public BlazeBurnerBlockItem(Block block, Properties properties, boolean capturedBlaze) {
		super(block, properties);
		this.capturedBlaze = capturedBlaze;
	}

	public static BlazeBurnerBlockItem empty(Block block, Properties properties) {
		return new BlazeBurnerBlockItem(block, properties, false);
	}

	public static BlazeBurnerBlockItem withBlaze(Block block, Properties properties) {
		return new BlazeBurnerBlockItem(block, properties, true);
	}

	@Override
	public InteractionResult place(BlockPlaceContext context) {
		InteractionResult result = super.place(context);
		Level level = context.getLevel();
		BlockState placed = level.getBlockState(context.getClickedPos());
		// The heat is set after placing, as a second block update; Create's item leaves that to
		// the block's placement state.
		if (result.consumesAction() && placed.getBlock() instanceof BlazeBurnerBlock)
			level.setBlock(context.getClickedPos(),
					placed.setValue(BlazeBurnerBlock.HEAT_LEVEL, capturedBlaze ? HeatLevel.SMOULDERING : HeatLevel.NONE), 3);
		return result;
	}
}
