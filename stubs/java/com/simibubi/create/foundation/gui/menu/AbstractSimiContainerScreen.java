// Stand-in for Create's AbstractSimiContainerScreen (the real game can't be had here).
package com.simibubi.create.foundation.gui.menu;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.widget.AbstractSimiWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractSimiContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
	protected int windowXOffset;
	protected int windowYOffset;

	public AbstractSimiContainerScreen(T container, Inventory inv, Component title) {
		super(container, inv, title);
	}

	protected void setWindowSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	@Override
	protected void init() {
		super.init();
		leftPos += windowXOffset;
		topPos += windowYOffset;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		super.render(graphics, mouseX, mouseY, partialTicks);
		renderForeground(graphics, mouseX, mouseY, partialTicks);
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// Create screens draw their own labels.
	}

	@Override
	protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
		// Drawn from renderForeground instead.
	}

	protected void renderForeground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		super.renderTooltip(graphics, mouseX, mouseY);
		for (AbstractWidget widget : children()) {
			if (widget instanceof AbstractSimiWidget simi && simi.isHovered() && simi.visible && !simi.getToolTip().isEmpty()) {
				graphics.renderComponentTooltip(font, simi.getToolTip(), mouseX, mouseY);
				break;
			}
		}
	}

	protected void renderPlayerInventory(GuiGraphics graphics, int x, int y) {
		AllGuiTextures.PLAYER_INVENTORY.render(graphics, x, y);
		graphics.drawString(font, playerInventoryTitle, x + 8, y + 6, 0x404040, false);
	}
}
