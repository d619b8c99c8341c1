/*
 * Removes the sound registered for a jukebox position from the level renderer's jukebox sound map,
 * then stops it. Before stopping, it walks the chain of wrapper sounds through their parent links
 * by reflection and asks each listening-session layer to stop listening. If those classes or
 * methods cannot be found, it logs a warning once and still stops the sound.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.mixin.JukeboxSoundAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;

/** Stops a jukebox's current sound, ending any Etched listening session wrapped inside it. */
public final class EtchedAudioReset {
    /**
     * Set on the first reflective failure, so later failures skip the log.
     */
    private static boolean warned;

    public static void reset(BlockPos jukebox) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }
        // Taking the entry out of the map, rather than reading it, means a null result stops the
        // method here with nothing playing to stop.
        SoundInstance previous = ((JukeboxSoundAccessor) client.levelRenderer)
                .discjockey$jukeboxSounds()
                .remove(jukebox);
        if (previous == null) {
            return;
        }
        try {
            Class<?> listeningSound = Class.forName("gg.moonflower.etched.api.sound.StopListeningSound");
            Class<?> wrappedSound = Class.forName("gg.moonflower.etched.api.sound.WrappedSoundInstance");
            Object sound = previous;
            // The loop ends at the first object that is not a wrapper, including a null parent,
            // because isInstance is false for null.
            while (wrappedSound.isInstance(sound)) {
                if (listeningSound.isInstance(sound)) {
                    listeningSound.getMethod("stopListening").invoke(sound);
                }
                sound = wrappedSound.getMethod("getParent").invoke(sound);
            }
        } catch (ReflectiveOperationException exception) {
            if (!warned) {
                DiscJockey.LOGGER.warn("Optional Etched playback cleanup unavailable", exception);
            }
            warned = true;
        } finally {
            // Runs on success and on any exception, so the native sound is always stopped once it
            // has been removed from the map.
            client.getSoundManager().stop(previous);
        }
    }

    private EtchedAudioReset() {
    }
}
