/*
 * Every twentieth client tick, scans the loaded chunks around the player for consoles that are
 * playing. For each console, it checks the jukebox it owns: that jukebox must be in range, hold a
 * record and map to a jukebox song. If the renderer has no active sound for that song there, the
 * song is replayed, at most once per playback id. The attempted map carries this memory between
 * scans. A change of client level object clears it, and positions missing from a scan are
 * forgotten.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.mixin.JukeboxSoundAccessor;
import com.lorvivik.discjockey.playback.PlaybackController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Once a second, restarts the jukebox song of nearby playing consoles when this client has no
 * matching active jukebox sound, trying at most once per playback.
 */
@EventBusSubscriber(modid = "discjockey", value = Dist.CLIENT)
public final class JukeboxAudioRecovery {
    /**
     * Level seen on the previous tick; a different level object resets the attempted map and the
     * tick counter.
     */
    private static ClientLevel session;
    /**
     * Jukebox position mapped to the playback id already handled there, so one playback never
     * triggers two restarts.
     */
    private static final Map<BlockPos, UUID> attempted = new HashMap<>();
    private static int ticks;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != session) {
            session = mc.level;
            attempted.clear();
            ticks = 0;
        }
        // The counter is pre-incremented, so after a reset the first scan runs on the 20th tick,
        // then the 40th, and so on.
        if (session == null || mc.player == null || ++ticks % 20 != 0) {
            return;
        }
        Map<BlockPos, SoundInstance> nativeSounds = ((JukeboxSoundAccessor) mc.levelRenderer).discjockey$jukeboxSounds();
        Set<BlockPos> nearby = new HashSet<>();
        ChunkPos center = mc.player.chunkPosition();
        // Covers an 11 by 11 chunk square centred on the player; with load set to false, chunks
        // not already loaded come back null and are skipped.
        for (int x = center.x - 5; x <= center.x + 5; x++) {
            for (int z = center.z - 5; z <= center.z + 5; z++) {
                LevelChunk chunk = session.getChunkSource().getChunk(x, z, ChunkStatus.FULL, false);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    if (!(entity instanceof ConsoleBlockEntity be)
                            || be.playback.state != PlaybackController.State.PLAYING) {
                        continue;
                    }
                    BlockPos box = be.playback.ownedJukeboxPos();
                    UUID playback = be.playback.currentPlaybackId();
                    if (box == null || playback == null || !session.hasChunkAt(box)
                            || mc.player.distanceToSqr(box.getCenter()) >= 64.0 * 64.0) {
                        continue;
                    }
                    BlockState boxState = session.getBlockState(box);
                    if (!boxState.is(Blocks.JUKEBOX) || !boxState.getValue(JukeboxBlock.HAS_RECORD)) {
                        continue;
                    }
                    Optional<Holder<JukeboxSong>> song = JukeboxSong.fromStack(session.registryAccess(), be.playback.current());
                    if (song.isEmpty()) {
                        continue;
                    }
                    // Recorded before the sound check, so every position that still qualifies
                    // keeps its attempted entry through the cleanup at the end.
                    nearby.add(box);
                    SoundInstance existing = nativeSounds.get(box);
                    // A sound with a different location, or one the sound manager no longer plays,
                    // counts as missing.
                    if (existing != null
                            && existing.getLocation().equals(song.get().value().soundEvent().value().getLocation())
                            && mc.getSoundManager().isActive(existing)) {
                        // Marking the playback here means that, once its sound has been seen
                        // playing, it is not restarted later.
                        attempted.put(box, playback);
                        continue;
                    }
                    // When record or master volume is zero, nothing is recorded, so the one
                    // attempt is kept until the player unmutes.
                    if (playback.equals(attempted.get(box))
                            || mc.options.getSoundSourceVolume(SoundSource.RECORDS) <= 0F
                            || mc.options.getSoundSourceVolume(SoundSource.MASTER) <= 0F) {
                        continue;
                    }
                    attempted.put(box, playback);
                    mc.levelRenderer.playJukeboxSong(song.get(), box);
                }
            }
        }
        // Drops positions not found in this scan; when such a jukebox qualifies again, the same
        // playback gets a fresh attempt.
        attempted.keySet().removeIf(pos -> !nearby.contains(pos));
    }

    private JukeboxAudioRecovery() {
    }
}
