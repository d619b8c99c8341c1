// Stand-in for Minecraft's MinecraftServer (the real game can't be had here).
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
	private final Path worldDir;
	private final String[] extraModIds;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList;
	private int tickCount;
	private boolean running = true;

	protected MinecraftServer(Path worldDir, String[] extraModIds) {
		this.worldDir = worldDir;
		this.extraModIds = extraModIds.clone();
		this.playerList = new PlayerList(this);
	}

	/**
	 * The game has no static start like this; here it loads the listed mods, bootstraps blocks,
	 * sets itself as current server, loads configs and levels, posts ServerStartedEvent and
	 * connects the Minecraft client instance, in that order.
	 */
	public static MinecraftServer start(Path worldDir, String... extraModIds) {
		ModLoader.load(extraModIds);
		Blocks.bootStrap();
		BlockEntityType.JUKEBOX.getClass();
		MinecraftServer server = new MinecraftServer(worldDir, extraModIds);
		ServerLifecycleHooks.currentServer(server);
		ModLoader.loadServerConfigs(worldDir);
		server.createLevels();
		NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
		Minecraft.getInstance().connect(server);
		return server;
	}

	private void createLevels() {
		for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER)) {
			Path dir = dimensionDir(key);
			ServerLevel level = new ServerLevel(this, key, key == Level.OVERWORLD ? worldDir.resolve("data") : dir.resolve("data"));
			levels.put(key, level);
		}
		for (ResourceKey<Level> key : levels.keySet()) {
			try {
				levels.get(key).load(dimensionDir(key).resolve("level.dat"));
			} catch (IOException e) {
				throw new UncheckedIOException("Could not load " + key.location(), e);
			}
		}
	}

	private Path dimensionDir(ResourceKey<Level> key) {
		return worldDir.resolve("dimensions").resolve(key.location().getNamespace()).resolve(key.location().getPath());
	}

	public Path getWorldDir() { return worldDir; }

	public PlayerList getPlayerList() { return playerList; }

	public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

	public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

	public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableCollection(levels.values()); }

	/**
	 * This always returns RegistryAccess.BUILTIN here, not registries loaded for the world as in
	 * the game.
	 */
	public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

	public int getTickCount() { return tickCount; }

	/**
	 * Each call runs one tick on the caller's thread: every level, then a copy of the player list,
	 * then the client. The game ticks on its own server thread.
	 */
	public void tick() {
		if (!running) throw new IllegalStateException("This server was stopped (saveAndReload returns the new one).");
		tickCount++;
		for (ServerLevel level : levels.values()) level.tick();
		for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) player.doTick();
		Minecraft.getInstance().tick();
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) tick();
	}

	public void save() {
		try {
			for (Map.Entry<ResourceKey<Level>, ServerLevel> e : levels.entrySet()) e.getValue().save(dimensionDir(e.getKey()).resolve("level.dat"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		playerList.saveAll();
	}

	public void stop() {
		if (!running) return;
		running = false;
		for (ServerLevel level : levels.values()) level.unload();
		if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.currentServer(null);
	}

	public MinecraftServer saveAndReload() {
		save();
		List<String> names = playerList.getPlayers().stream().map(p -> p.getGameProfile().getName()).toList();
		stop();
		MinecraftServer next = start(worldDir, extraModIds);
		for (String name : names) next.getPlayerList().join(name);
		return next;
	}

	// ---- player data (stand-in glue) ----

	private Path playerFile(UUID id) { return worldDir.resolve("playerdata").resolve(id + ".dat"); }

	public CompoundTag readPlayerData(UUID id) {
		Path file = playerFile(id);
		if (!Files.exists(file)) return null;
		try {
			return NbtIo.read(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writePlayerData(ServerPlayer player) {
		try {
			NbtIo.write(player.savePlayerData(), playerFile(player.getUUID()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
