// Stand-in for Etched's client playback state (the real game can't be had here).
package gg.moonflower.etched.client;

import gg.moonflower.etched.common.network.play.ClientboundPlayBlockMusicPacket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public final class EtchedClientPlayback {
	private static final Map<BlockPos, ItemStack> PLAYING = new LinkedHashMap<>();

	public static void handle(ClientboundPlayBlockMusicPacket packet) {
		if (packet.record().isEmpty()) PLAYING.remove(packet.pos());
		else PLAYING.put(packet.pos().immutable(), packet.record().copy());
	}

	public static ItemStack playing(BlockPos pos) {
		return PLAYING.getOrDefault(pos, ItemStack.EMPTY);
	}

	public static void stop(BlockPos pos) {
		PLAYING.remove(pos);
	}

	private EtchedClientPlayback() {
	}
}
