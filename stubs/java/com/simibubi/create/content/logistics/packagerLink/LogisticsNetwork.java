// Stand-in for Create's LogisticsNetwork (the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class LogisticsNetwork {
	public final UUID id;
	public UUID owner;
	public boolean locked;

	public LogisticsNetwork(UUID id) {
		this.id = id;
	}

	public CompoundTag write() {
		CompoundTag tag = new CompoundTag();
		tag.putUUID("Id", id);
		if (owner != null) tag.putUUID("Owner", owner);
		tag.putBoolean("Locked", locked);
		return tag;
	}

	public static LogisticsNetwork read(CompoundTag tag) {
		LogisticsNetwork network = new LogisticsNetwork(tag.getUUID("Id"));
		if (tag.hasUUID("Owner")) network.owner = tag.getUUID("Owner");
		network.locked = tag.getBoolean("Locked");
		return network;
	}
}
