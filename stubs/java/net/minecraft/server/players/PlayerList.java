// Stand-in for Minecraft's PlayerList (the real game can't be had here).
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) { this.server = server; }

	public MinecraftServer getServer() { return server; }

	public ServerPlayer join(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		// A repeat login throws here, whereas the game disconnects the earlier connection instead.
		if (getPlayer(id) != null) throw new IllegalStateException(name + " is already logged in");
		CompoundTag saved = server.readPlayerData(id);
		ServerLevel level = server.overworld();
		if (saved != null) {
			ResourceLocation dim = ResourceLocation.tryParse(saved.getString("Dimension"));
			ServerLevel found = dim == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
			if (found != null) level = found;
		}
		ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name));
		if (saved != null) player.loadPlayerData(saved);
		players.add(player);
		// Also informs the local client directly, which the game's server-side player list does
		// not do.
		Minecraft.getInstance().joined(player);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		level.sendChunksTo(player);
		return player;
	}

	public void leave(ServerPlayer player) {
		if (!players.contains(player)) return;
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		player.closeContainer();
		server.writePlayerData(player);
		players.remove(player);
	}

	public void remove(ServerPlayer player) { leave(player); }

	public ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
		return null;
	}

	public ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

	public int getPlayerCount() { return players.size(); }

	public void saveAll() {
		for (ServerPlayer p : players) server.writePlayerData(p);
	}

}
