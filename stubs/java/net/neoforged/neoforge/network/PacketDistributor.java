// Stand-in for NeoForge's PacketDistributor (the real game can't be had here).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Instead of sending packets, this stub hands each registered payload straight to its handler in
 * the same process: it encodes and decodes the payload with the registered codec, then calls the
 * server or client handler. Nothing is delivered when there is no local client player or running
 * server, or when the target is another player. NeoForge instead sends these payloads over the
 * connection.
 */
public final class PacketDistributor {
	private static final int VIEW_DISTANCE = 10;

	private PacketDistributor() {}

	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		Player client = Minecraft.getInstance().player;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (client == null || server == null) return;
		ServerPlayer target = server.getPlayerList().getPlayer(client.getUUID());
		if (target == null) return;
		for (CustomPacketPayload each : all(payload, payloads)) {
			NetworkRegistry.Registration registration = registration(each);
			if (registration.serverHandler() == null)
				throw new IllegalStateException("Payload " + each.type().id() + " is not accepted by the server");
			deliver(registration, registration.serverHandler(), each, target);
		}
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		for (CustomPacketPayload each : all(payload, payloads)) toClient(player, each);
	}

	public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
			CustomPacketPayload payload, CustomPacketPayload... payloads) {
		for (ServerPlayer player : List.copyOf(level.players())) {
			if (player == excluded || player.distanceToSqr(x, y, z) >= radius * radius) continue;
			sendToPlayer(player, payload, payloads);
		}
	}

	private static void toClient(ServerPlayer target, CustomPacketPayload payload) {
		NetworkRegistry.Registration registration = NetworkRegistry.get(payload.type().id());
		if (registration == null) {
			// Not a registered NeoForge payload (e.g. another mod's own packet object): it goes down the
			// player's connection like any other packet.
			target.connection.send(payload);
			return;
		}
		if (registration.clientHandler() == null)
			throw new IllegalStateException("Payload " + payload.type().id() + " is not accepted by the client");
		Player client = Minecraft.getInstance().player;
		// Only the player that has a client in this process receives anything.
		if (client == null || !client.getUUID().equals(target.getUUID())) return;
		deliver(registration, registration.clientHandler(), payload, client);
	}

	private static NetworkRegistry.Registration registration(CustomPacketPayload payload) {
		NetworkRegistry.Registration registration = NetworkRegistry.get(payload.type().id());
		if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
		return registration;
	}

	@SuppressWarnings("unchecked")
	private static void deliver(NetworkRegistry.Registration registration, IPayloadHandler<?> handler, CustomPacketPayload payload, Player receiver) {
		StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
				(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec();
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.BUILTIN);
		codec.encode(buf, payload);
		CustomPacketPayload received = codec.decode(buf);
		((IPayloadHandler<CustomPacketPayload>) handler).handle(received, new Context(receiver));
	}

	private static List<CustomPacketPayload> all(CustomPacketPayload first, CustomPacketPayload... rest) {
		List<CustomPacketPayload> list = new ArrayList<>(1 + rest.length);
		list.add(first);
		list.addAll(List.of(rest));
		return list;
	}

	/**
	 * enqueueWork runs the task at once on the calling thread and returns an already completed
	 * future, unlike NeoForge, which queues it for the main thread.
	 */
	private record Context(Player player) implements IPayloadContext {
		@Override
		public CompletableFuture<Void> enqueueWork(Runnable task) {
			task.run();
			return CompletableFuture.completedFuture(null);
		}
	}
}
