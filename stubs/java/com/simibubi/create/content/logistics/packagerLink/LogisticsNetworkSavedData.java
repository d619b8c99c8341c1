// Stand-in for Create's logistics network saved data (the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class LogisticsNetworkSavedData extends SavedData {
	final Map<UUID, LogisticsNetwork> networks = new LinkedHashMap<>();

	public LogisticsNetworkSavedData() {
	}

	static LogisticsNetworkSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
		LogisticsNetworkSavedData data = new LogisticsNetworkSavedData();
		ListTag list = tag.getList("Networks", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			LogisticsNetwork network = LogisticsNetwork.read(list.getCompound(i));
			data.networks.put(network.id, network);
		}
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag list = new ListTag();
		networks.values().forEach(network -> list.add(network.write()));
		tag.put("Networks", list);
		return tag;
	}
}
