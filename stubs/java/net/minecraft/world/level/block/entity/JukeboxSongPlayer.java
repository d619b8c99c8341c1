// Stand-in for Minecraft's JukeboxSongPlayer (the real game can't be had here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxSongPlayer {
	public static final int PLAY_EVENT_INTERVAL_TICKS = 20;
	public static final int PLAY_RECORD_EVENT = 1010;
	public static final int STOP_RECORD_EVENT = 1011;

	private long ticksSinceSongStarted;
	private Holder<JukeboxSong> song;
	private final BlockPos blockPos;
	private final OnSongChanged onSongChanged;

	public JukeboxSongPlayer(OnSongChanged onSongChanged, BlockPos blockPos) {
		this.onSongChanged = onSongChanged;
		this.blockPos = blockPos;
	}

	public boolean isPlaying() { return song != null; }

	public Holder<JukeboxSong> getSong() { return song; }

	public long getTicksSinceSongStarted() { return ticksSinceSongStarted; }

	public void setSongWithoutPlaying(Holder<JukeboxSong> song, long ticksSinceSongStarted) {
		if (!song.value().hasFinished(ticksSinceSongStarted)) {
			this.song = song;
			this.ticksSinceSongStarted = ticksSinceSongStarted;
		}
	}

	public void play(LevelAccessor level, Holder<JukeboxSong> song) {
		this.song = song;
		this.ticksSinceSongStarted = 0L;
		// This stub passes 0 as the event data, whereas Minecraft passes the song's registry id.
		if (level != null) level.levelEvent(PLAY_RECORD_EVENT, blockPos, 0);
		onSongChanged.notifyChange();
	}

	public void stop(LevelAccessor level, BlockState state) {
		if (song == null) return;
		song = null;
		ticksSinceSongStarted = 0L;
		if (level != null) level.levelEvent(STOP_RECORD_EVENT, blockPos, 0);
		onSongChanged.notifyChange();
	}

	public void tick(LevelAccessor level, BlockState state) {
		if (song == null) return;
		// Unlike Minecraft, this stub emits no periodic jukebox-play game event or note particles
		// while playing.
		if (song.value().hasFinished(ticksSinceSongStarted)) stop(level, state);
		else ticksSinceSongStarted++;
	}

	@FunctionalInterface
	public interface OnSongChanged {
		void notifyChange();
	}
}
