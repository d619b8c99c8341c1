// Stand-in for Minecraft's BlockEntity (the real game can't be had here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected Level level;
	protected final BlockPos worldPosition;
	protected boolean remove;
	private BlockState blockState;
	private CompoundTag customPersistentData;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos.immutable();
		this.blockState = state;
	}

	public BlockEntityType<?> getType() { return type; }

	public Level getLevel() { return level; }

	public void setLevel(Level level) { this.level = level; }

	public BlockPos getBlockPos() { return worldPosition; }

	public BlockState getBlockState() { return blockState; }

	public void setBlockState(BlockState state) { this.blockState = state; }

	/**
	 * This is empty here, while Minecraft marks the chunk unsaved and updates comparators, so the
	 * setChanged calls in subclasses only reach this no-op.
	 */
	public void setChanged() {
	}

	public boolean isRemoved() { return remove; }

	public void setRemoved() { this.remove = true; }

	public void clearRemoved() { this.remove = false; }

	public void onLoad() {
	}

	public void onChunkUnloaded() {
	}

	public CompoundTag getPersistentData() {
		if (customPersistentData == null) customPersistentData = new CompoundTag();
		return customPersistentData;
	}

	public final void invalidateCapabilities() {
		if (level != null) level.invalidateCapabilities(worldPosition);
	}

	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	/**
	 * Unlike Minecraft, this stub reads no data components from the tag, and saveWithoutMetadata
	 * writes none.
	 */
	public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
		if (tag.contains("NeoForgeData")) customPersistentData = tag.getCompound("NeoForgeData").copy();
		loadAdditional(tag, registries);
	}

	public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = saveWithoutMetadata(registries);
		saveMetadata(tag);
		return tag;
	}

	public final CompoundTag saveWithId(HolderLookup.Provider registries) {
		CompoundTag tag = saveWithoutMetadata(registries);
		saveId(tag);
		return tag;
	}

	public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		saveAdditional(tag, registries);
		if (customPersistentData != null && !customPersistentData.isEmpty()) tag.put("NeoForgeData", customPersistentData.copy());
		return tag;
	}

	public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		saveAdditional(tag, registries);
		return tag;
	}

	private void saveId(CompoundTag tag) {
		ResourceLocation id = BlockEntityType.getKey(type);
		if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
		tag.putString("id", id.toString());
	}

	private void saveMetadata(CompoundTag tag) {
		saveId(tag);
		tag.putInt("x", worldPosition.getX());
		tag.putInt("y", worldPosition.getY());
		tag.putInt("z", worldPosition.getZ());
	}

	public static BlockPos getPosFromTag(CompoundTag tag) { return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")); }

	/**
	 * Unlike Minecraft, which catches and logs exceptions thrown while creating or loading the
	 * block entity and returns null, this stub lets them propagate.
	 */
	public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
		ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
		BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
		if (type == null) return null;
		BlockEntity be = type.create(pos, state);
		if (be == null) return null;
		be.loadWithComponents(tag, registries);
		return be;
	}

	public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

	public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

	public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { loadWithComponents(tag, registries); }

	@Override
	public String toString() { return getClass().getSimpleName() + "{" + BlockEntityType.getKey(type) + " @ " + worldPosition + "}"; }
}
