/*
 * Mixin accessor that exposes the Blaze Burner block entity's headAngle animation value as
 * discjockey$headAngle, so other code can read or drive it.
 */
package com.lorvivik.discjockey.mixin;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import net.createmod.catnip.animation.LerpedFloat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlazeBurnerBlockEntity.class)
public interface BlazeAngleAccessor {

    @Accessor("headAngle")
    LerpedFloat discjockey$headAngle();
}
