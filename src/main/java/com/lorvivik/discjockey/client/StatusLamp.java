/*
 * Draws a flat coloured square, 0.75/20 of a block wide, in block-local space, turned about the
 * block's vertical centre line to match its facing. The signal's RGB colour is scaled by a
 * brightness factor. During a request, it pulses quickly between 0.4 and 1.0. In the waiting
 * state, it pulses slowly between 0.45 and 0.95. Otherwise it stays at 1.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.playback.StationFeedback;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;

/**
 * Draws a small colored status square, rotated to the block's facing; it pulses while a request
 * is active or while the station is waiting.
 */
final class StatusLamp {
    static void render(PoseStack pose, MultiBufferSource buffers, Direction facing,
                       StationFeedback signal, boolean request, float time, float x, float y, float z) {
        pose.pushPose();
        // Translating to the block centre before rotating, and back afterwards, turns the lamp
        // around the block's middle instead of its corner.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(switch (facing) {
            // South, and any vertical facing, fall to the default of no rotation.
            case NORTH -> 180;
            case EAST -> 90;
            case WEST -> -90;
            default -> 0;
        }));
        pose.translate(-0.5, 0, -0.5);
        float strength = request ? 0.7f + 0.3f * (float) Math.sin(time * 0.55f)
                : (signal == StationFeedback.WAITING ? 0.7f + 0.25f * (float) Math.sin(time * 0.12f) : 1f);
        int color = signal.color;
        int r = (int)(((color >> 16) & 255) * strength);
        int g = (int)(((color >> 8) & 255) * strength);
        int b = (int)((color & 255) * strength);
        VertexConsumer vertexConsumer = buffers.getBuffer(RenderType.debugQuads());
        PoseStack.Pose matrix = pose.last();
        float size = 0.75f / 20f;
        // Positions arrive in sixteenths of a block; for example, x = 11.5 becomes 0.71875. The
        // size is already in block units.
        x /= 16; y /= 16; z /= 16;
        vertexConsumer.addVertex(matrix, x, y, z).setColor(r, g, b, 255);
        vertexConsumer.addVertex(matrix, x + size, y, z).setColor(r, g, b, 255);
        vertexConsumer.addVertex(matrix, x + size, y + size, z).setColor(r, g, b, 255);
        vertexConsumer.addVertex(matrix, x, y + size, z).setColor(r, g, b, 255);
        pose.popPose();
    }
}
