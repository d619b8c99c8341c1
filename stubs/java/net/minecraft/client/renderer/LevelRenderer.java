// Stand-in for Minecraft's LevelRenderer (the real game can't be had here).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.JukeboxSong;

public class LevelRenderer {
	public static final int EVENT_JUKEBOX_START = 1010;
	public static final int EVENT_JUKEBOX_STOP = 1011;

	private final Minecraft minecraft;
	private final Map<BlockPos, SoundInstance> playingJukeboxSongs = new HashMap<>();

	public LevelRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/**
	 * Here this only swaps the sound, while the game's version also shows the now-playing message
	 * and notifies nearby entities.
	 */
	public void playJukeboxSong(Holder<JukeboxSong> song, BlockPos pos) {
		if (minecraft.level == null) return;
		stopJukeboxSong(pos);
		SoundEvent event = (SoundEvent) song.value().soundEvent().value();
		playJukeboxSound(pos, SimpleSoundInstance.forJukeboxSong(event, pos.getCenter()));
	}

	/** Glue for mods that play their own sound as a jukebox's music. */
	public void playJukeboxSound(BlockPos pos, SoundInstance sound) {
		stopJukeboxSong(pos);
		playingJukeboxSongs.put(pos, sound);
		minecraft.getSoundManager().play(sound);
	}

	private void stopJukeboxSong(BlockPos pos) {
		SoundInstance sound = playingJukeboxSongs.remove(pos);
		if (sound != null) minecraft.getSoundManager().stop(sound);
	}

	public void stopJukeboxSongAndNotifyNearby(BlockPos pos) {
		// This only stops the sound here, while the game's method also tells nearby living
		// entities that the music has stopped.
		stopJukeboxSong(pos);
	}

	public void levelEvent(int type, BlockPos pos, int data) {
		switch (type) {
			case EVENT_JUKEBOX_START -> {
				Optional<Holder<JukeboxSong>> song = minecraft.jukeboxSongAt(pos, data);
				song.ifPresent(holder -> playJukeboxSong(holder, pos));
			}
			case EVENT_JUKEBOX_STOP -> stopJukeboxSongAndNotifyNearby(pos);
			default -> {
			}
		}
	}

	public void clear() {
		playingJukeboxSongs.clear();
	}
}
