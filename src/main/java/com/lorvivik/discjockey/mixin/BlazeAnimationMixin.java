/*
 * After each Blaze Burner animation tick, this looks for a DJ console tied to the burner. If one
 * is found, it replaces the head angle and head bob targets with values taken from the station's
 * playback state, its waiting signal and any active request pulse. Without a console, Create's own
 * animation is left as it is.
 */
package com.lorvivik.discjockey.mixin;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.client.DjAppearance;
import com.lorvivik.discjockey.playback.PlaybackController;
import com.lorvivik.discjockey.playback.StationFeedback;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.math.AngleHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlazeBurnerBlockEntity.class)
public abstract class BlazeAnimationMixin {

    @Shadow protected LerpedFloat headAngle;
    @Shadow public LerpedFloat headAnimation;

    /**
     * Injecting at TAIL means these chase targets override any targets tickAnimation set in the
     * same call.
     */
    @Inject(method = "tickAnimation", at = @At("TAIL"))
    private void djMotion(CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a subtype of
        // BlazeBurnerBlockEntity at compile time.
        var burner = (BlazeBurnerBlockEntity) (Object) this;
        ConsoleBlockEntity station = DjAppearance.find(burner.getLevel(), burner.getBlockPos());
        if (station == null) return;
        float time = AnimationTickHolder.getRenderTime(burner.getLevel());
        boolean playing = station.playback.state == PlaybackController.State.PLAYING;
        boolean waiting = station.signal == StationFeedback.WAITING;
        // A request pulse stays active while game time is below requestPulseUntil.
        boolean request = station.requestPulseUntil > burner.getLevel().getGameTime();

        // Face away from the console and sway; bob faster while a request pulse is active.
        headAngle.chase(AngleHelper.horizontalAngle(station.facing()) + 180
                + (float) Math.sin(time / (waiting ? 18 : 30)) * (waiting ? 12 : 4), 0.15F, LerpedFloat.Chaser.EXP);
        // A request takes priority over playing. A request bobs between 0.12 and 0.48 with a fast
        // sine; playing bobs between 0.04 and 0.36; otherwise the head settles to 0.
        headAnimation.chase(request ? 0.3F + (float) Math.sin(time / 3.0F) * 0.18F
                : playing ? 0.2F + (float) Math.sin(time / 5.0F) * 0.16F : 0, 0.3F, LerpedFloat.Chaser.EXP);
    }
}
