package com.lorvivik.discjockey.network;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.client.EtchedAudioReset;
import com.lorvivik.discjockey.menu.PlaylistMenu;
import com.lorvivik.discjockey.menu.StationMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * All of this mod's networking, on custom payload channels. Three packets, two directions:
 * <ul>
 *   <li>{@link Action} (client -> server) is every button/field press in the station or playlist UI.</li>
 *   <li>{@link Snapshot} (server -> client) carries the open menu's state.</li>
 *   <li>{@link ResetEtchedAudio} (server -> client) resets etched audio for a jukebox position.</li>
 * </ul>
 */
public final class DjPackets {

	/** Registers all payload types and their handlers. See {@link DiscJockey}. */
	public static void register(RegisterPayloadHandlersEvent event) {
		// Protocol version: client and server must register the same string, so change it whenever
		// any codec below changes its wire layout.
		PayloadRegistrar registrar = event.registrar("1");

		// Server -> client: reset etched audio for the given jukebox (see EtchedAudioReset).
		registrar.playToClient(ResetEtchedAudio.TYPE, ResetEtchedAudio.CODEC, (packet, ctx) -> ctx.enqueueWork(() -> EtchedAudioReset.reset(packet.jukebox())));

		// enqueueWork runs the handler on the main thread, so menu state is never touched from the
		// network thread.
		registrar.playToServer(Action.TYPE, Action.CODEC, (packet, ctx) -> ctx.enqueueWork(() -> {
			Player player = ctx.player();
			// Ignore actions for a menu that is no longer open or no longer valid.
			if (player instanceof ServerPlayer sp && sp.containerMenu.containerId == packet.menuId && sp.containerMenu.stillValid(sp)) {
				if (sp.containerMenu instanceof StationMenu menu) {
					menu.action(sp, packet);
				} else if (sp.containerMenu instanceof PlaylistMenu menu) {
					// PlaylistMenu takes only the unpacked fields and never sees the sending
					// player.
					menu.action(packet.action, packet.index, packet.value, packet.revision);
				}
			}
		}));

		registrar.playToClient(Snapshot.TYPE, Snapshot.CODEC, (packet, ctx) -> ctx.enqueueWork(() -> {
			// A snapshot for a menu that has since closed or been replaced fails the containerId
			// check and is dropped, as is a null tag.
			if (ctx.player().containerMenu instanceof StationMenu menu && menu.containerId == packet.menuId && packet.data != null) {
				menu.data = packet.data;
			} else if (ctx.player().containerMenu instanceof PlaylistMenu menu && menu.containerId == packet.menuId && packet.data != null && packet.data.contains("PlaylistData")) {
				menu.receive(packet.data);
			}
		}));
	}

	/**
	 * A button press or field commit. {@code value} is always present on the wire, so there's no
	 * separate packet type per button.
	 */
	public static void send(int menuId, int revision, String action, int index, String value) {
		// value must be non-null, since the codec always writes it with writeUtf.
		PacketDistributor.sendToServer(new Action(menuId, revision, action, index, value));
	}

	private DjPackets() {}

	/** Resets etched audio associated with the given jukebox position. */
	public record ResetEtchedAudio(BlockPos jukebox) implements CustomPacketPayload {
		public static final Type<ResetEtchedAudio> TYPE = new Type<>(DiscJockey.id("reset_etched_audio"));

		public static final StreamCodec<RegistryFriendlyByteBuf, ResetEtchedAudio> CODEC =
				StreamCodec.composite(BlockPos.STREAM_CODEC, ResetEtchedAudio::jukebox, ResetEtchedAudio::new);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public record Action(int menuId, int revision, String action, int index, String value) implements CustomPacketPayload {
		public static final Type<Action> TYPE = new Type<>(DiscJockey.id("action"));

		public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
				(buf, p) -> {
					// Field order must match the reader below exactly. The 40 and 256 character
					// caps apply on both sides, so a longer action or value fails to encode.
					buf.writeVarInt(p.menuId);
					buf.writeVarInt(p.revision);
					buf.writeUtf(p.action, 40);
					buf.writeVarInt(p.index);
					buf.writeUtf(p.value, 256);
				},
				buf -> new Action(buf.readVarInt(), buf.readVarInt(), buf.readUtf(40), buf.readVarInt(), buf.readUtf(256))
		);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public record Snapshot(int menuId, CompoundTag data) implements CustomPacketPayload {
		public static final Type<Snapshot> TYPE = new Type<>(DiscJockey.id("snapshot"));

		public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = StreamCodec.of(
				(buf, p) -> {
					buf.writeVarInt(p.menuId);
					// readNbt may return null for an absent tag, which the client handler ignores.
					buf.writeNbt(p.data);
				},
				buf -> new Snapshot(buf.readVarInt(), buf.readNbt())
		);

		@Override
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
}
