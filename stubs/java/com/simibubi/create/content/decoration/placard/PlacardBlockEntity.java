// Stand-in for Create's PlacardBlockEntity (the real game can't be had here).
package com.simibubi.create.content.decoration.placard;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps only the held item; Create's placard also counts ticks while it gives a redstone pulse
 * after a matching item is used on it.
 */
public class PlacardBlockEntity extends SmartBlockEntity {
	private ItemStack heldItem = ItemStack.EMPTY;

	public PlacardBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
	}

	public ItemStack getHeldItem() {
		return heldItem;
	}

	public void setHeldItem(ItemStack heldItem) {
		this.heldItem = heldItem;
		notifyUpdate();
	}

	@Override
	public void destroy() {
		super.destroy();
		if (level != null && !level.isClientSide && !heldItem.isEmpty()) {
			Containers.dropItemStack(level, worldPosition.getX() + .5, worldPosition.getY() + .5,
					worldPosition.getZ() + .5, heldItem);
			heldItem = ItemStack.EMPTY;
		}
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.put("Item", heldItem.saveOptional(registries));
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		heldItem = ItemStack.parseOptional(registries, tag.getCompound("Item"));
	}
}
