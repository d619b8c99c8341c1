// Stand-in for Create's BlazeBurnerBlockEntity (the real game can't be had here).
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.animation.LerpedFloat.Chaser;
import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlockEntity extends SmartBlockEntity {
	protected LerpedFloat headAngle;
	public LerpedFloat headAnimation;

	public BlazeBurnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
		headAnimation = LerpedFloat.linear();
		headAngle = LerpedFloat.angular();
		headAngle.startWithValue(AngleHelper.horizontalAngle(facing()) + 180);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
	}

	@Override
	public void tick() {
		super.tick();
		if (level != null && level.isClientSide) tickAnimation();
	}

	protected void tickAnimation() {
		HeatLevel heat = getHeatLevelForRender();
		float time = AnimationTickHolder.getRenderTime(level);
		headAngle.chase(AngleHelper.horizontalAngle(facing()) + 180, .25f, Chaser.exp(5));
		headAngle.tickChaser();
		headAnimation.chase(heat.isAtLeast(HeatLevel.FADING) ? .5f + (float) Math.sin(time / 8) * .1f : 0, .25f, Chaser.exp(.25f));
		headAnimation.tickChaser();
	}

	public HeatLevel getHeatLevelFromBlock() {
		return BlazeBurnerBlock.getHeatLevelOf(getBlockState());
	}

	public HeatLevel getHeatLevelForRender() {
		return getHeatLevelFromBlock();
	}

	private net.minecraft.core.Direction facing() {
		BlockState state = getBlockState();
		return state.hasProperty(HorizontalDirectionalBlock.FACING)
				? state.getValue(HorizontalDirectionalBlock.FACING) : net.minecraft.core.Direction.NORTH;
	}
}
