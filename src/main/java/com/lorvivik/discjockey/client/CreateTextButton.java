/*
 * Reuses Create's IconButton as a fixed 18-pixel-high text button. drawBg stretches the button
 * texture to any width by drawing a 2-pixel left cap, repeated one-pixel middle columns and a
 * 2-pixel right cap. doRender draws the label after the icon, centred in the remaining space and
 * cut to fit with an ellipsis. The tooltip always shows the full label, so a cut label can still
 * be read.
 */
package com.lorvivik.discjockey.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

final class CreateTextButton extends IconButton {
    private String label;

    CreateTextButton(int x, int y, int width, String label, Runnable callback) {
        super(x, y, width, 18, AllIcons.I_CONFIRM);
        this.label = label;
        withCallback(callback);
        setToolTip(Component.literal(label));
    }

    /**
     * Updates the tooltip along with the label so the two never disagree.
     */
    void label(String value) {
        label = value;
        setToolTip(Component.literal(value));
    }

    @Override
    protected void drawBg(GuiGraphics graphics, AllGuiTextures texture) {
        // Left cap from the texture's first 2 columns, middle from column 8 repeated, right cap
        // from column 16.
        graphics.blit(texture.location, getX(), getY(), texture.getStartX(), texture.getStartY(), 2, 18);
        for (int x = 2; x < getWidth() - 2; x++)
            graphics.blit(texture.location, getX() + x, getY(), texture.getStartX() + 8, texture.getStartY(), 1, 18);
        graphics.blit(texture.location, getX() + getWidth() - 2, getY(), texture.getStartX() + 16, texture.getStartY(), 2, 18);
    }

    @Override
    public void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.doRender(graphics, mouseX, mouseY, partialTicks);
        Font font = Minecraft.getInstance().font;
        // 27 pixels are reserved for the icon and padding, and the text area starts at x + 22; a
        // 100-wide button leaves 73 pixels for text.
        int available = Math.max(0, getWidth() - 27);
        String visible = font.width(label) <= available ? label
                : font.plainSubstrByWidth(label, Math.max(0, available - font.width("..."))) + "...";
        graphics.drawString(font, visible, getX() + 22 + (available - font.width(visible)) / 2,
                getY() + (getHeight() - font.lineHeight) / 2, active ? 0xF2E6CF : 0xAAAAAA, false);
    }
}
