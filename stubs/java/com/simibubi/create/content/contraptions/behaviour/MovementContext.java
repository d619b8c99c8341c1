// Stand-in for Create's MovementContext (the real game can't be had here).
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
	public Level world;
	public BlockState state;
	public BlockPos localPos;
	public Contraption contraption;
	public Vec3 position;
	public Vec3 motion = Vec3.ZERO;
	public UnaryOperator<Vec3> rotation = UnaryOperator.identity();
	public boolean disabled;
	public boolean stall;
	public CompoundTag data = new CompoundTag();
	public CompoundTag blockEntityData = new CompoundTag();
	public Object temporaryData;

	/**
	 * Takes the local position and state directly, whereas Create's constructor takes the block's
	 * structure info and reads them from it.
	 */
	public MovementContext(Level world, BlockPos localPos, BlockState state, Contraption contraption) {
		this.world = world;
		this.localPos = localPos;
		this.state = state;
		this.contraption = contraption;
	}
}
