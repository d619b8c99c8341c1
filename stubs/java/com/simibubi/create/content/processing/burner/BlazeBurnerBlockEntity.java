// Stand-in for Create's BlazeBurnerBlockEntity (the real game can't be had here).
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlockEntity extends SmartBlockEntity {
	protected LerpedFloat headAngle;
	public LerpedFloat headAnimation;

	public BlazeBurnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
		headAnimation = LerpedFloat.linear();
		headAngle = LerpedFloat.angular();
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
	}

	@Override
	public void tick() {
		super.tick();
		// This only runs the client animation; Create's burner also burns down fuel on the server
		// and lowers its heat level, which never happens here.
		if (level != null && level.isClientSide) tickAnimation();
	}

	// Plain animation: the head moves toward whatever its chasers were last told to chase.
	protected void tickAnimation() {
		headAngle.tickChaser();
		headAnimation.tickChaser();
	}

	public HeatLevel getHeatLevelFromBlock() {
		return BlazeBurnerBlock.getHeatLevelOf(getBlockState());
	}

	public HeatLevel getHeatLevelForRender() {
		return getHeatLevelFromBlock();
	}
}
