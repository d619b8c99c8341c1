/*
 * Adds a station lock to vanilla jukebox block entities through JukeboxCustody. lock stores the
 * station id and console position, unlock clears both, and both mark the entity changed so the
 * lock is saved. While locked, inserting, splitting and ejecting the disc are blocked unless
 * PlaybackController.transferring() is true. locked() also checks the lock itself on the server:
 * if the console position is loaded but no longer holds a console of the same station, the lock is
 * dropped. The lock is written to and read from two NBT keys.
 */
package com.lorvivik.discjockey.mixin;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.playback.JukeboxCustody;
import com.lorvivik.discjockey.playback.PlaybackController;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(JukeboxBlockEntity.class)
public abstract class JukeboxCustodyMixin implements JukeboxCustody {

    /**
     * Null means unlocked; lock, unlock and loadLock set or clear this field together with the
     * console position.
     */
    @Unique private UUID discjockey$station;
    @Unique private BlockPos discjockey$console;

    @Override
    public void discjockey$lock(UUID station, BlockPos console) {
        discjockey$station = station;
        // immutable() keeps a stored copy, so a mutable position the caller reuses later can't
        // move the lock.
        discjockey$console = console.immutable();
        ((JukeboxBlockEntity) (Object) this).setChanged();
    }

    @Override public BlockPos discjockey$consolePos() { return discjockey$console; }

    @Override
    public void discjockey$unlock() {
        discjockey$station = null;
        discjockey$console = null;
        ((JukeboxBlockEntity) (Object) this).setChanged();
    }

    @Override
    public boolean discjockey$ownedBy(UUID station) {
        // Calling equals on the argument means an unlocked jukebox (null field) is owned by no
        // station.
        return station.equals(discjockey$station);
    }

    @Override
    public boolean discjockey$locked() {
        if (discjockey$station == null) return false;
        JukeboxBlockEntity jukebox = (JukeboxBlockEntity) (Object) this;
        Level level = jukebox.getLevel();
        // Release the lock when the owning console is gone or belongs to another station.
        if (level != null && !level.isClientSide && level.isLoaded(discjockey$console)
                && (!(level.getBlockEntity(discjockey$console) instanceof ConsoleBlockEntity be)
                || !be.stationId.equals(discjockey$station))) {
            discjockey$unlock();
        }
        return discjockey$station != null;
    }

    @Inject(method = "setTheItem", at = @At("HEAD"), cancellable = true)
    private void protectInsertion(ItemStack stack, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole insertion, so the held disc stays.
        if (discjockey$locked() && !PlaybackController.transferring()) ci.cancel();
    }

    @Inject(method = "splitTheItem", at = @At("HEAD"), cancellable = true)
    private void protectExtraction(int amount, CallbackInfoReturnable<ItemStack> ci) {
        // Returning EMPTY makes callers see nothing extracted, while the disc stays in the
        // jukebox.
        if (discjockey$locked() && !PlaybackController.transferring()) ci.setReturnValue(ItemStack.EMPTY);
    }

    @Inject(method = "popOutTheItem", at = @At("HEAD"), cancellable = true)
    private void protectEjection(CallbackInfo ci) {
        if (discjockey$locked() && !PlaybackController.transferring()) ci.cancel();
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void saveLock(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        if (discjockey$station != null) {
            // The console position is saved only together with a station, because both are set by
            // lock.
            tag.putUUID("DiscJockeyStation", discjockey$station);
            tag.putLong("DiscJockeyConsole", discjockey$console.asLong());
        }
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void loadLock(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        discjockey$station = tag.hasUUID("DiscJockeyStation") ? tag.getUUID("DiscJockeyStation") : null;
        // With no saved station the position is not read, so a missing lock loads as both fields
        // null.
        discjockey$console = discjockey$station == null ? null : BlockPos.of(tag.getLong("DiscJockeyConsole"));
    }
}
