/*
 * Lets a stack be recognised as a song with a title, a length in ticks and a streaming flag, or as
 * empty if unknown; the short Song constructor means not streaming.
 */
package com.lorvivik.discjockey.content;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface RecordProvider {
    Optional<Song> identify(HolderLookup.Provider registries, ItemStack stack);

    record Song(Component title, int durationTicks, boolean streaming) {
        public Song(Component title, int durationTicks) {
            this(title, durationTicks, false);
        }
    }
}
