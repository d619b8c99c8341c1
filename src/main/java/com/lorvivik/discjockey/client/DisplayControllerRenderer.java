/*
 * Draws up to four records flat on top of a display controller, one for each display whose buffer
 * is not empty, in a 2x2 grid. Empty displays are skipped without using a grid slot, so records
 * fill the slots in order.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.block.DisplayControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;

public final class DisplayControllerRenderer
        extends SafeBlockEntityRenderer<DisplayControllerBlockEntity> {
    private final ItemRenderer items;

    public DisplayControllerRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.getItemRenderer();
    }

    @Override
    protected void renderSafe(DisplayControllerBlockEntity be, float partialTicks,
                              PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        int renderedRecords = 0;
        for (DisplayControllerBlockEntity.Display display : be.displays()) {
            if (display.buffer.isEmpty()) continue;
            pose.pushPose();
            // Slot positions: 0 at (0.3, 0.3), 1 at (0.7, 0.3), 2 at (0.3, 0.7), 3 at (0.7, 0.7).
            // renderedRecords / 4 is 0 for all four, so every record sits at height 1.035.
            pose.translate(
                    0.3 + (renderedRecords % 2) * 0.4,
                    1.035 + (renderedRecords / 4) * 0.015,
                    0.3 + ((renderedRecords / 2) % 2) * 0.4);
            pose.mulPose(Axis.XP.rotationDegrees(-90));
            pose.scale(0.3f, 0.3f, 0.3f);
            // The slot index is also the render seed, so each slot draws its item model the same
            // way every frame.
            this.items.renderStatic(display.buffer, ItemDisplayContext.FIXED, light, overlay,
                    pose, buffers, be.getLevel(), renderedRecords);
            pose.popPose();
            // Stops after the fourth record; any further displays are not drawn.
            if (++renderedRecords == 4) break;
        }
    }
}
