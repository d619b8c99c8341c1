/*
 * Static helpers that identify, name and compare record stacks. song asks each registered provider
 * in list order and returns the first match. The built-in provider reads the vanilla jukebox song
 * from the stack.
 */
package com.lorvivik.discjockey.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;

public final class Records {
    private static final List<RecordProvider> PROVIDERS = new ArrayList<>(List.of((registries, stack) ->
            JukeboxSong.fromStack(registries, stack).map(holder ->
                    new RecordProvider.Song(holder.value().description(), holder.value().lengthInTicks()))));

    public static void registerProvider(RecordProvider provider) {
        // A provider is added at the front, so the newest one is asked first and the built-in one
        // last.
        PROVIDERS.addFirst(Objects.requireNonNull(provider));
    }

    public static Optional<RecordProvider.Song> song(HolderLookup.Provider registries, ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        for (var provider : PROVIDERS) {
            var song = provider.identify(registries, stack);
            if (song.isPresent()) return song;
        }
        return Optional.empty();
    }

    public static Component title(HolderLookup.Provider registries, ItemStack stack) {
        // Falls back to the stack's hover name when no provider knows the stack.
        return song(registries, stack).map(RecordProvider.Song::title).orElse(stack.getHoverName());
    }

    public static boolean same(ItemStack first, ItemStack second) {
        // Empty stacks never match, not even each other.
        return !first.isEmpty() && !second.isEmpty() && ItemStack.isSameItemSameComponents(first, second);
    }

    public static ItemStack sample(ItemStack stack) {
        // Makes a single-count copy, used wherever a song is stored.
        return stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    private Records() {}
}
