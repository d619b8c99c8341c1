// Stand-in for Create's PackagerLinkBlockEntity (the stock link; the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PackagerLinkBlockEntity extends SmartBlockEntity {
	public LogisticallyLinkedBehaviour behaviour;

	public PackagerLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		behaviours.add(behaviour = new LogisticallyLinkedBehaviour(this, true));
	}

	/**
	 * Redstone plays no part here, unlike Create's link, which gives no packager while it is fully
	 * powered.
	 */
	public PackagerBlockEntity getPackager() {
		if (level == null) return null;
		BlockState state = getBlockState();
		if (!state.hasProperty(DirectionalBlock.FACING)) return null;
		BlockPos source = worldPosition.relative(state.getValue(DirectionalBlock.FACING).getOpposite());
		if (!level.isLoaded(source)) return null;
		return level.getBlockEntity(source) instanceof PackagerBlockEntity packager ? packager : null;
	}
}
