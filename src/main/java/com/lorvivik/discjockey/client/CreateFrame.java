/*
 * Builds a resizable Create-style panel from slices of one 256x256 texture. render draws an
 * 18-pixel header that is 272 wide and starts 8 pixels left, repeats middle rows of up to 20
 * pixels, then adds a 10-pixel footer. inset draws a horizontal field from a left cap, repeated
 * one-pixel columns and a right cap.
 */
package com.lorvivik.discjockey.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.minecraft.client.gui.GuiGraphics;

/** Shared top/middle/bottom slices from Create's own stock-keeper texture. */
final class CreateFrame {
    private static void piece(GuiGraphics graphics, int x, int y, int w, int h, int u, int v, int sourceW, int sourceH) {
        graphics.blit(AllGuiTextures.STOCK_KEEPER_REQUEST_BODY.location, x, y, w, h, u, v, sourceW, sourceH, 256, 256);
    }

    static void render(GuiGraphics graphics, int x, int y, int height) {
        piece(graphics, x - 8, y, 272, 18, 16, 0, 224, 18);
        // With height 60, the rows go at 18 (height 20) and 38 (height min(20, 50-38) = 12), and
        // the footer starts at 50, so the last row is cropped instead of overlapping the footer.
        for (int ay = 18; ay < height - 10; ay += 20) {
            int h = Math.min(20, height - 10 - ay);
            piece(graphics, x, y + ay, 256, h, 24, 48, 208, h);
        }
        piece(graphics, x, y + height - 10, 256, 10, 24, 150, 208, 10);
    }

    static void inset(GuiGraphics graphics, int x, int y, int width) { inset(graphics, x, y, width, 18); }

    static void inset(GuiGraphics graphics, int x, int y, int width, int height) {
        // The source height is always 18, so an inset of any other height stretches the slice
        // vertically.
        piece(graphics, x, y, 4, height, 57, 17, 4, 18);
        // One blit per pixel column; width 20 draws columns 4 to 15, with the right cap at 16 to
        // 19.
        for (int ax = 4; ax < width - 4; ax++) piece(graphics, x + ax, y, 1, height, 90, 17, 1, 18);
        piece(graphics, x + width - 4, y, 4, height, 195, 17, 4, 18);
    }

    private CreateFrame() {}
}
