// Stand-in for NeoForge's ServerLifecycleHooks (the real game can't be had here).
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
	private static volatile MinecraftServer currentServer;

	private ServerLifecycleHooks() {}

	public static MinecraftServer getCurrentServer() { return currentServer; }

	public static void currentServer(MinecraftServer server) { currentServer = server; }
}
