// Stand-in for Minecraft's ServerGamePacketListenerImpl (the real game can't be had here).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps packets and feeds them straight to the local client; no network.
 */
public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	private final MinecraftServer server;
	public final List<Object> sent = new ArrayList<>();

	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public ServerPlayer getPlayer() { return player; }

	public void send(Object packet) {
		sent.add(packet);
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null && mc.player.getUUID().equals(player.getUUID())) mc.handlePacket(packet);
	}

}
