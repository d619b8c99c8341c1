// Stand-in for Music Disc Maker's NeoForge network service (the real game can't be had here).
package com.kuronami.musicdiscmaker.platform;

import com.kuronami.musicdiscmaker.network.ModPayload;
import com.kuronami.musicdiscmaker.platform.services.INetworkHelper;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class NeoForgeNetworkHelper implements INetworkHelper {
	@Override
	public void sendToPlayer(ServerPlayer player, ModPayload payload) {
		PacketDistributor.sendToPlayer(player, payload, new CustomPacketPayload[0]);
	}
}
