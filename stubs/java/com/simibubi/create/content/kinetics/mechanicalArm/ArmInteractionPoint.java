// Stand-in for Create's ArmInteractionPoint (the real game can't be had here).
package com.simibubi.create.content.kinetics.mechanicalArm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import com.simibubi.create.api.registry.CreateRegistries;

public class ArmInteractionPoint {
	public enum Mode {
		DEPOSIT, TAKE
	}

	protected final ArmInteractionPointType type;
	protected Level level;
	protected final BlockPos pos;
	protected BlockState cachedState;
	protected Mode mode = Mode.DEPOSIT;

	public ArmInteractionPoint(ArmInteractionPointType type, Level level, BlockPos pos, BlockState state) {
		this.type = type;
		this.level = level;
		this.pos = pos.immutable();
		this.cachedState = state;
	}

	public ArmInteractionPointType getType() {
		return type;
	}

	public Level getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	protected Vec3 getInteractionPositionVector() {
		return Vec3.atCenterOf(pos);
	}

	protected Direction getInteractionDirection() {
		return Direction.DOWN;
	}

	public boolean isValid() {
		if (!level.isLoaded(pos)) return false;
		BlockState state = level.getBlockState(pos);
		if (!type.canCreatePoint(level, pos, state)) return false;
		cachedState = state;
		return true;
	}

	protected IItemHandler getHandler(ArmBlockEntity arm) {
		return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, getInteractionDirection().getOpposite());
	}

	public ItemStack insert(ArmBlockEntity arm, ItemStack stack, boolean simulate) {
		IItemHandler handler = getHandler(arm);
		return handler == null ? stack : ItemHandlerHelper.insertItem(handler, stack, simulate);
	}

	public ItemStack extract(ArmBlockEntity arm, int slot, int amount, boolean simulate) {
		IItemHandler handler = getHandler(arm);
		return handler == null ? ItemStack.EMPTY : handler.extractItem(slot, amount, simulate);
	}

	public int getSlotCount(ArmBlockEntity arm) {
		IItemHandler handler = getHandler(arm);
		return handler == null ? 0 : handler.getSlots();
	}

	/**
	 * Pos is written as an absolute packed position here, unlike Create, which stores it relative
	 * to the arm's own position and takes that anchor as an argument here and in deserialize.
	 */
	public CompoundTag serialize() {
		CompoundTag tag = new CompoundTag();
		ResourceLocation id = BuiltInRegistries.registry(CreateRegistries.ARM_INTERACTION_POINT_TYPE).getKey(type);
		if (id != null) tag.putString("Type", id.toString());
		tag.putLong("Pos", pos.asLong());
		tag.putString("Mode", mode.name());
		return tag;
	}

	public static ArmInteractionPoint create(Level level, BlockPos pos, BlockState state) {
		ArmInteractionPointType type = ArmInteractionPointType.getPointType(level, pos, state);
		return type == null ? null : type.createPoint(level, pos, state);
	}

	public static ArmInteractionPoint deserialize(CompoundTag tag, Level level) {
		BlockPos pos = BlockPos.of(tag.getLong("Pos"));
		ArmInteractionPointType type = null;
		ResourceLocation id = ResourceLocation.tryParse(tag.getString("Type"));
		if (id != null) type = BuiltInRegistries.registry(CreateRegistries.ARM_INTERACTION_POINT_TYPE).get(id);
		BlockState state = level.getBlockState(pos);
		ArmInteractionPoint point = type != null && type.canCreatePoint(level, pos, state)
				? type.createPoint(level, pos, state) : create(level, pos, state);
		if (point == null) return null;
		try {
			point.mode = Mode.valueOf(tag.getString("Mode"));
		} catch (IllegalArgumentException ignored) {
			point.mode = Mode.DEPOSIT;
		}
		return point;
	}
}
