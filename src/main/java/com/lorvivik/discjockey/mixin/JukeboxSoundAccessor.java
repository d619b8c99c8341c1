/*
 * Accessor mixin that exposes LevelRenderer's playingJukeboxSongs map, the client's sound instance
 * for each jukebox position, as discjockey$jukeboxSounds.
 */
package com.lorvivik.discjockey.mixin;

import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LevelRenderer.class)
public interface JukeboxSoundAccessor {

    @Accessor("playingJukeboxSongs")
    Map<BlockPos, SoundInstance> discjockey$jukeboxSounds();
}
