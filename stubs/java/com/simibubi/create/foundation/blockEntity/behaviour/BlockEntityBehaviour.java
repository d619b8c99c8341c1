// Stand-in for Create's BlockEntityBehaviour (the real game can't be had here).
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
	public SmartBlockEntity blockEntity;

	public BlockEntityBehaviour(SmartBlockEntity be) {
		this.blockEntity = be;
	}

	public abstract BehaviourType<?> getType();

	public void initialize() {
	}

	public void tick() {
	}

	public void lazyTick() {
	}

	public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
	}

	public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
	}

	public void destroy() {
	}

	public void unload() {
	}

	public BlockPos getPos() {
		return blockEntity.getBlockPos();
	}

	public Level getWorld() {
		return blockEntity.getLevel();
	}

	public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
		BlockEntity be = reader.getBlockEntity(pos);
		return get(be, type);
	}

	public static <T extends BlockEntityBehaviour> T get(BlockEntity be, BehaviourType<T> type) {
		if (be instanceof SmartBlockEntity smart) return smart.getBehaviour(type);
		return null;
	}
}
