/*
 * When a jukebox block is replaced by a different block, this releases any station lock on its
 * block entity at the start of onRemove, before vanilla removal code runs.
 */
package com.lorvivik.discjockey.mixin;

import com.lorvivik.discjockey.playback.JukeboxCustody;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(JukeboxBlock.class)
public abstract class JukeboxRemovalMixin {

    @Inject(method = "onRemove", at = @At("HEAD"))
    private void releaseOnBreak(BlockState old, Level level, BlockPos pos, BlockState next, boolean moved, CallbackInfo ci) {
        // Same-block state changes, such as the jukebox's has-record property flipping during
        // playback, also call onRemove; the block comparison keeps those from releasing the lock.
        if (!old.is(next.getBlock()) && level.getBlockEntity(pos) instanceof JukeboxCustody custody) {
            custody.discjockey$unlock();
        }
    }
}
