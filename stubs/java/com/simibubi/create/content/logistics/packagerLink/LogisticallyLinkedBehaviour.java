// Stand-in for Create's LogisticallyLinkedBehaviour (the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {
	public static final BehaviourType<LogisticallyLinkedBehaviour> TYPE = new BehaviourType<>("logistically_linked");
	private static final Set<LogisticallyLinkedBehaviour> PRESENT = Collections.synchronizedSet(
			Collections.newSetFromMap(new WeakHashMap<>()));
	private static long counter;

	public UUID freqId = UUID.randomUUID();
	public final boolean global;
	private long order;

	public enum RequestType {
		RESTOCK, REDSTONE, PLAYER
	}

	public LogisticallyLinkedBehaviour(SmartBlockEntity be, boolean global) {
		super(be);
		this.global = global;
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	@Override
	public void initialize() {
		if (getWorld() == null || getWorld().isClientSide) return;
		order = ++counter;
		PRESENT.add(this);
	}

	@Override
	public void unload() {
		PRESENT.remove(this);
	}

	@Override
	public void destroy() {
		PRESENT.remove(this);
	}

	/**
	 * The sortByPriority flag is ignored in this stub, and links always come back in the order
	 * they were initialized, unlike Create, where the flag selects a priority ordering.
	 */
	public static Collection<LogisticallyLinkedBehaviour> getAllPresent(UUID freq, boolean sortByPriority) {
		List<LogisticallyLinkedBehaviour> result = new ArrayList<>();
		List<LogisticallyLinkedBehaviour> all;
		synchronized (PRESENT) {
			all = new ArrayList<>(PRESENT);
		}
		for (LogisticallyLinkedBehaviour link : all) {
			var be = link.blockEntity;
			if (!freq.equals(link.freqId) || be.isRemoved() || be.getLevel() == null
					|| be.getLevel().getServer() != ServerLifecycleHooks.getCurrentServer()
					|| !be.getLevel().isLoaded(be.getBlockPos()) || be.getLevel().getBlockEntity(be.getBlockPos()) != be) continue;
			result.add(link);
		}
		result.sort((a, b) -> Long.compare(a.order, b.order));
		return result;
	}

	public boolean mayInteract(Player player) {
		return Create.LOGISTICS.mayInteract(freqId, player);
	}

	public boolean mayAdministrate(Player player) {
		return Create.LOGISTICS.mayAdministrate(freqId, player);
	}

	@Override
	public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		tag.putUUID("Freq", freqId);
	}

	@Override
	public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		if (tag.hasUUID("Freq")) freqId = tag.getUUID("Freq");
	}
}
