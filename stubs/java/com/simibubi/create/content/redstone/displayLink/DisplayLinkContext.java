// Stand-in for Create's DisplayLinkContext (the real game can't be had here).
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
	private final Level level;
	private final BlockPos sourcePos;
	private final BlockPos targetPos;
	/**
	 * This is a new empty tag for each context, whereas Create's context returns the source
	 * configuration stored on its display link.
	 */
	private final CompoundTag sourceConfig = new CompoundTag();

	public DisplayLinkContext(Level level, BlockPos sourcePos, BlockPos targetPos) {
		this.level = level;
		this.sourcePos = sourcePos;
		this.targetPos = targetPos;
	}

	public Level level() {
		return level;
	}

	public BlockEntity getSourceBlockEntity() {
		return level.getBlockEntity(sourcePos);
	}

	public CompoundTag sourceConfig() {
		return sourceConfig;
	}
}
