// Stand-in for Create's GlobalLogisticsManager (the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class GlobalLogisticsManager {
	private final Map<UUID, LogisticsNetwork> offline = new HashMap<>();

	private Map<UUID, LogisticsNetwork> networks(boolean dirty) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) return offline;
		LogisticsNetworkSavedData data = server.overworld().getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(LogisticsNetworkSavedData::new, LogisticsNetworkSavedData::load, null),
				"create_logistics");
		if (dirty) data.setDirty();
		return data.networks;
	}

	public LogisticsNetwork getNetwork(UUID id) {
		return id == null ? null : networks(false).get(id);
	}

	public void linkPlaced(UUID networkId, UUID placer) {
		LogisticsNetwork network = networks(true).computeIfAbsent(networkId, LogisticsNetwork::new);
		if (network.owner == null) network.owner = placer;
	}

	public boolean mayAdministrate(UUID networkId, Player player) {
		LogisticsNetwork network = getNetwork(networkId);
		return network == null || network.owner == null || network.owner.equals(player.getUUID());
	}

	public boolean mayInteract(UUID networkId, Player player) {
		LogisticsNetwork network = getNetwork(networkId);
		return network == null || !network.locked || mayAdministrate(networkId, player);
	}
}
