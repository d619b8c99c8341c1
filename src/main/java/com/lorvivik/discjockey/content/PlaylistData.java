/*
 * Holds a playlist kept on a card item's custom data under the Playlist key: a name, repeat and
 * shuffle flags, and up to 64 entry slots in which an empty stack marks a gap. read and write wrap
 * load and save. write copies the existing custom data first, so other keys on the card survive.
 * Every stored song is a single-count copy made by Records.sample.
 */
package com.lorvivik.discjockey.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class PlaylistData {
    public String name = "New playlist";
    public boolean repeat = true;
    public boolean shuffled;
    public final List<ItemStack> entries = new ArrayList<>();

    public static PlaylistData read(ItemStack card, HolderLookup.Provider registries) {
        return load(card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getCompound("Playlist"), registries);
    }

    public static PlaylistData load(CompoundTag tag, HolderLookup.Provider registries) {
        var result = new PlaylistData();
        // A missing Name or Repeat keeps the default, so an empty tag yields a "New playlist" that
        // repeats and is not shuffled.
        if (tag.contains("Name")) result.name = tag.getString("Name");
        if (tag.contains("Repeat")) result.repeat = tag.getBoolean("Repeat");
        result.shuffled = tag.getBoolean("Shuffled");
        var entries = tag.getList("Entries", Tag.TAG_COMPOUND);
        // Only the first 64 saved entries are read, and parseOptional turns unreadable entries
        // into empty gaps.
        for (int i = 0; i < Math.min(64, entries.size()); i++)
            result.entries.add(Records.sample(ItemStack.parseOptional(
                    registries, entries.getCompound(i))));
        return result;
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        tag.putString("Name", name);
        tag.putBoolean("Repeat", repeat);
        tag.putBoolean("Shuffled", shuffled);
        var list = new ListTag();
        // saveOptional keeps empty entries as empty tags, so gaps keep their positions.
        entries.stream().limit(64).forEach(stack -> list.add(stack.saveOptional(registries)));
        tag.put("Entries", list);
        return tag;
    }

    public void write(ItemStack card, HolderLookup.Provider registries) {
        var root = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        root.put("Playlist", save(registries));
        card.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public List<ItemStack> songs() {
        return entries.stream().filter(stack -> !stack.isEmpty()).toList();
    }

    /**
     * Reuses the first empty slot before growing the list; with [A, empty, B] the song lands at
     * index 1. Returns false once 64 slots are full.
     */
    public boolean append(ItemStack song) {
        for (int i = 0; i < 64; i++) {
            if (i >= entries.size()) {
                entries.add(Records.sample(song));
                return true;
            }
            if (entries.get(i).isEmpty()) {
                entries.set(i, Records.sample(song));
                return true;
            }
        }
        return false;
    }

    public int fill(Collection<ItemStack> songs) {
        int added = 0;
        for (var song : songs)
            if (entries.stream().noneMatch(e -> Records.same(e, song)) && append(song))
                added++;
        return added;
    }
}
