// Stand-in for NeoForge's NetworkRegistry (the real game can't be had here).
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
	private static final Map<ResourceLocation, Registration> PAYLOADS = new ConcurrentHashMap<>();

	private NetworkRegistry() {}

	public record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec,
			IPayloadHandler<? extends CustomPacketPayload> serverHandler,
			IPayloadHandler<? extends CustomPacketPayload> clientHandler) {
	}

	static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> serverHandler, IPayloadHandler<T> clientHandler) {
		Registration previous = PAYLOADS.putIfAbsent(type.id(), new Registration(codec, serverHandler, clientHandler));
		if (previous != null) throw new IllegalStateException("Payload " + type.id() + " is already registered");
	}

	public static Registration get(ResourceLocation id) {
		return PAYLOADS.get(id);
	}
}
