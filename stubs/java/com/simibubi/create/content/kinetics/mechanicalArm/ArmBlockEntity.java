// Stand-in for Create's ArmBlockEntity (the real game can't be had here).
package com.simibubi.create.content.kinetics.mechanicalArm;

import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint.Mode;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * This arm moves an item every MOVE_TICKS ticks without any rotational power, unlike Create's arm,
 * a kinetic block entity that only works while turning and whose speed sets how fast it swings.
 */
public class ArmBlockEntity extends SmartBlockEntity {
	public static final int MOVE_TICKS = 10;

	public final List<ArmInteractionPoint> inputs = new ArrayList<>();
	public final List<ArmInteractionPoint> outputs = new ArrayList<>();
	protected ItemStack heldItem = ItemStack.EMPTY;
	private ListTag pendingPoints;
	private int cooldown;
	private int nextInput;
	private int nextOutput;

	public ArmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
	}

	public boolean addPoint(BlockPos pos, Mode mode) {
		if (level == null) return false;
		ArmInteractionPoint point = ArmInteractionPoint.create(level, pos, level.getBlockState(pos));
		if (point == null) return false;
		point.setMode(mode);
		(mode == Mode.TAKE ? inputs : outputs).add(point);
		notifyUpdate();
		return true;
	}

	public ItemStack getHeldItem() {
		return heldItem;
	}

	@Override
	public void tick() {
		super.tick();
		if (level == null || level.isClientSide) return;
		if (pendingPoints != null) {
			ListTag points = pendingPoints;
			pendingPoints = null;
			for (int i = 0; i < points.size(); i++) {
				ArmInteractionPoint point = ArmInteractionPoint.deserialize(points.getCompound(i), level);
				if (point != null) (point.getMode() == Mode.TAKE ? inputs : outputs).add(point);
			}
		}
		if (cooldown > 0) {
			cooldown--;
			return;
		}
		boolean moved = heldItem.isEmpty() ? pickUp() : deposit();
		if (moved) {
			cooldown = MOVE_TICKS;
			notifyUpdate();
		}
	}

	private boolean pickUp() {
		for (int i = 0; i < inputs.size(); i++) {
			int index = (nextInput + i) % inputs.size();
			ArmInteractionPoint input = inputs.get(index);
			if (!input.isValid()) continue;
			for (int slot = 0; slot < input.getSlotCount(this); slot++) {
				ItemStack candidate = input.extract(this, slot, 1, true);
				if (candidate.isEmpty() || findOutput(candidate) < 0) continue;
				ItemStack taken = input.extract(this, slot, 1, false);
				if (taken.isEmpty()) continue;
				heldItem = taken;
				nextInput = (index + 1) % inputs.size();
				return true;
			}
		}
		return false;
	}

	private boolean deposit() {
		int index = findOutput(heldItem);
		if (index < 0) return false;
		ItemStack rest = outputs.get(index).insert(this, heldItem, false);
		if (rest.getCount() == heldItem.getCount() && ItemStack.isSameItemSameComponents(rest, heldItem)) return false;
		heldItem = rest;
		nextOutput = (index + 1) % outputs.size();
		return true;
	}

	private int findOutput(ItemStack stack) {
		for (int i = 0; i < outputs.size(); i++) {
			int index = (nextOutput + i) % outputs.size();
			ArmInteractionPoint output = outputs.get(index);
			if (output.isValid() && output.insert(this, stack, true).isEmpty()) return index;
		}
		return -1;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (level != null && !level.isClientSide && !heldItem.isEmpty())
			Containers.dropItemStack(level, worldPosition.getX() + .5, worldPosition.getY() + .5, worldPosition.getZ() + .5, heldItem);
		heldItem = ItemStack.EMPTY;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.put("HeldItem", heldItem.saveOptional(registries));
		ListTag points = new ListTag();
		if (pendingPoints != null) points.addAll(pendingPoints);
		inputs.forEach(point -> points.add(point.serialize()));
		outputs.forEach(point -> points.add(point.serialize()));
		tag.put("InteractionPoints", points);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		heldItem = ItemStack.parseOptional(registries, tag.getCompound("HeldItem"));
		if (clientPacket) return;
		inputs.clear();
		outputs.clear();
		pendingPoints = tag.getList("InteractionPoints", Tag.TAG_COMPOUND);
	}
}
