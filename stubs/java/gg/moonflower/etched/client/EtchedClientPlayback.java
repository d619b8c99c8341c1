// Stand-in for Etched's client playback state (the real game can't be had here).
package gg.moonflower.etched.client;

import gg.moonflower.etched.api.sound.StopListeningSound;
import gg.moonflower.etched.api.sound.WrappedSoundInstance;
import gg.moonflower.etched.common.network.play.ClientboundPlayBlockMusicPacket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public final class EtchedClientPlayback {
	private static final Map<BlockPos, ItemStack> PLAYING = new LinkedHashMap<>();

	public static void handle(ClientboundPlayBlockMusicPacket packet) {
		BlockPos pos = packet.pos().immutable();
		if (packet.record().isEmpty()) {
			PLAYING.remove(pos);
			return;
		}
		PLAYING.put(pos, packet.record().copy());
		Minecraft.getInstance().levelRenderer.playJukeboxSound(pos, new Stream(pos, new SimpleSoundInstance(
				ResourceLocation.fromNamespaceAndPath("etched", "stream"), SoundSource.RECORDS, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5)));
	}

	/** The block's stream, wrapping a plain sound; stopping it ends the listening session. */
	private static final class Stream extends SimpleSoundInstance implements WrappedSoundInstance, StopListeningSound {
		private final BlockPos pos;
		private final SoundInstance parent;

		Stream(BlockPos pos, SoundInstance parent) {
			super(parent.getLocation(), parent.getSource(), parent.getX(), parent.getY(), parent.getZ());
			this.pos = pos;
			this.parent = parent;
		}

		@Override
		public SoundInstance getParent() {
			return parent;
		}

		@Override
		public void stopListening() {
			PLAYING.remove(pos);
		}
	}

	public static ItemStack playing(BlockPos pos) {
		return PLAYING.getOrDefault(pos, ItemStack.EMPTY);
	}

	private EtchedClientPlayback() {
	}
}
