// Stand-in for Music Disc Maker's network service (the real game can't be had here).
package com.kuronami.musicdiscmaker.platform.services;

import com.kuronami.musicdiscmaker.network.ModPayload;

import net.minecraft.server.level.ServerPlayer;

public interface INetworkHelper {
	void sendToPlayer(ServerPlayer player, ModPayload payload);
}
