// Stand-in for Create's IBE (the real game can't be had here).
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
	Class<T> getBlockEntityClass();

	BlockEntityType<? extends T> getBlockEntityType();

	@Override
	default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return getBlockEntityType().create(pos, state);
	}

	@Override
	default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
		if (!SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass())) return null;
		return (lvl, pos, st, be) -> {
			if (be instanceof SmartBlockEntity smart) smart.tick();
		};
	}

	@SuppressWarnings("unchecked")
	default T getBlockEntity(BlockGetter world, BlockPos pos) {
		BlockEntity be = world.getBlockEntity(pos);
		return getBlockEntityClass().isInstance(be) ? (T) be : null;
	}

	static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
		if (state.is(newState.getBlock())) return;
		BlockEntity be = level.getBlockEntity(pos);
		if (be == null) return;
		if (be instanceof SmartBlockEntity smart) smart.destroy();
		level.removeBlockEntity(pos);
	}
}
