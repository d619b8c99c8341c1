/*
 * Stores one queued song request and writes it to and reads it from NBT under fixed keys.
 */
package com.lorvivik.discjockey.playback;

import com.lorvivik.discjockey.content.Records;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public record SongRequest(UUID id, UUID player, ItemStack song, long acceptedAt, boolean paid) {
    public CompoundTag save(HolderLookup.Provider r) { CompoundTag t = new CompoundTag(); t.putUUID("Id", id); t.putUUID("Player", player); t.put("Song", song.saveOptional(r)); t.putLong("AcceptedAt", acceptedAt); t.putBoolean("Paid", paid); return t; }
    /**
     * RequestManager checks that Id and Player exist before calling this; the song is normalised
     * through Records.sample, as it is when a request is accepted.
     */
    public static SongRequest load(CompoundTag t, HolderLookup.Provider r) { return new SongRequest(t.getUUID("Id"), t.getUUID("Player"), Records.sample(ItemStack.parseOptional(r, t.getCompound("Song"))), t.getLong("AcceptedAt"), t.getBoolean("Paid")); }
}
