/*
 * Draws the terminal's status lamp each frame through StatusLamp, at a fixed spot on the block,
 * turned by the block's facing. The lamp pulses as a request while the level's game time is below
 * the block entity's pulse deadline. The animation phase follows the level's render time.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.block.TerminalBlock;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Renders the terminal's status lamp. */
public final class TerminalRenderer extends SafeBlockEntityRenderer<TerminalBlockEntity> {
    public TerminalRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(TerminalBlockEntity be, float partialTicks, PoseStack pose,
                              MultiBufferSource buffers, int light, int overlay) {
        // The last three arguments are in sixteenths of a block; StatusLamp divides them by 16
        // before drawing.
        StatusLamp.render(pose, buffers, be.getBlockState().getValue(TerminalBlock.FACING), be.signal,
                be.requestPulseUntil > be.getLevel().getGameTime(),
                AnimationTickHolder.getRenderTime(be.getLevel()), 11.5f, 3.2f, 8.26f);
    }
}
