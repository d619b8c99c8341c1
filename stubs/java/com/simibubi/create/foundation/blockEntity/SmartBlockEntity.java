// Stand-in for Create's SmartBlockEntity (the real game can't be had here).
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
	private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
	private boolean initialized;
	private boolean invalidated;
	/**
	 * The rate is fixed at 10 ticks here, with no setter; Create's SmartBlockEntity lets
	 * subclasses change it through setLazyTickRate.
	 */
	private int lazyTickRate = 10;
	private int lazyTickCounter;

	public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
		List<BlockEntityBehaviour> list = new ArrayList<>();
		addBehaviours(list);
		list.forEach(b -> behaviours.put(b.getType(), b));
	}

	public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

	public void initialize() {
		forEachBehaviour(BlockEntityBehaviour::initialize);
		lazyTick();
	}

	public void tick() {
		if (!initialized && level != null) {
			initialized = true;
			initialize();
		}
		if (lazyTickCounter-- <= 0) {
			lazyTickCounter = lazyTickRate;
			lazyTick();
			forEachBehaviour(BlockEntityBehaviour::lazyTick);
		}
		forEachBehaviour(BlockEntityBehaviour::tick);
	}

	public void lazyTick() {
	}

	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		forEachBehaviour(b -> b.write(tag, registries, clientPacket));
	}

	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		forEachBehaviour(b -> b.read(tag, registries, clientPacket));
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		write(tag, registries, false);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		read(tag, registries, false);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		write(tag, registries, true);
		return tag;
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
		read(tag, registries, true);
	}

	public void destroy() {
		forEachBehaviour(BlockEntityBehaviour::destroy);
	}

	public void invalidate() {
		forEachBehaviour(BlockEntityBehaviour::unload);
	}

	public void remove() {
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		if (!invalidated) {
			invalidated = true;
			remove();
			invalidate();
		}
	}

	public void sendData() {
		if (level != null && !level.isClientSide)
			level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 2 | 4 | 16);
	}

	public void notifyUpdate() {
		setChanged();
		sendData();
	}

	@SuppressWarnings("unchecked")
	public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
		return (T) behaviours.get(type);
	}

	protected void forEachBehaviour(Consumer<BlockEntityBehaviour> action) {
		for (BlockEntityBehaviour behaviour : List.copyOf(behaviours.values())) action.accept(behaviour);
	}
}
