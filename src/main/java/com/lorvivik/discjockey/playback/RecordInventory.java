/*
 * Holds a console's records in 17 single-item slots: slots 0–7 are the library, 8–15 take records
 * coming back, and 16 holds only a playlist item. take can pull a matching record from any of the
 * first 16 slots, while canReturn and returnRecord use only slots 8–15. automation wraps the same
 * storage for hoppers, so they can insert only into library slots and extract only from return
 * slots, skipping the record playback targets. Each change marks the console as changed.
 */
package com.lorvivik.discjockey.playback;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.Records;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** 8-slot local library plus an 8-slot temporary checkout buffer used for sending records back, and one playlist slot. */
public final class RecordInventory extends ItemStackHandler {
    private final ConsoleBlockEntity station;
    public RecordInventory(ConsoleBlockEntity station) { super(17); this.station = station; }
    @Override public int getSlotLimit(int slot) { return 1; }
    /**
     * Slot 16 accepts only the playlist item. Every other slot needs a loaded level and a stack
     * that Records.song resolves to a song, so nothing is accepted before the level is set.
     */
    @Override public boolean isItemValid(int slot, ItemStack stack) { return slot == 16 ? stack.is(DiscJockey.PLAYLIST.get()) : station.getLevel() != null && Records.song(station.getLevel().registryAccess(), stack).isPresent(); }
    @Override protected void onContentsChanged(int slot) { station.setChanged(); }
    public List<ItemStack> localSongs() { List<ItemStack> out = new ArrayList<>(); for (int i = 0; i < 16; i++) if (!getStackInSlot(i).isEmpty()) out.add(getStackInSlot(i)); return out; }
    public boolean has(ItemStack song) { return localSongs().stream().anyMatch(s -> Records.same(s, song)); }

    public ItemStack take(ItemStack song) {
        // Takes from the first matching slot in scan order, so library slots come before return
        // slots; returns EMPTY when no slot matches.
        for (int i = 0; i < 16; i++) if (Records.same(getStackInSlot(i), song)) return extractItem(i, 1, false);
        return ItemStack.EMPTY;
    }

    public boolean canReturn(ItemStack stack) {
        // Uses only simulated inserts, so nothing moves; returns true as soon as one return slot
        // would take the whole stack.
        for (int i = 8; i < 16; i++) if (insertItem(i, stack, true).isEmpty()) return true;
        return false;
    }

    public ItemStack returnRecord(ItemStack stack) {
        // Each slot holds one item, so a stack of two fills the first two free return slots, and
        // any remainder is handed back to the caller.
        for (int i = 8; i < 16 && !stack.isEmpty(); i++) stack = insertItem(i, stack, false);
        return stack;
    }

    /** Hoppers may only add cataloged records to library slots and take records from temporary slots; the playlist slot is not exposed. */
    public IItemHandler automation(Direction side) {
        return new IItemHandler() {
            @Override public int getSlots() { return 16; }
            @Override public ItemStack getStackInSlot(int slot) { return RecordInventory.this.getStackInSlot(slot); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return slot >= 8 ? stack : RecordInventory.this.insertItem(slot, stack, simulate); }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Library slots are never drained, and the record the turntable is targeting stays in place.
                if (slot < 8) return ItemStack.EMPTY;
                if (Records.same(getStackInSlot(slot), station.playback.target())) return ItemStack.EMPTY;
                return RecordInventory.this.extractItem(slot, amount, simulate);
            }
            @Override public int getSlotLimit(int slot) { return 1; }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return slot < 8 && RecordInventory.this.isItemValid(slot, stack); }
        };
    }
}
