// Stand-in for Create's IconButton (the real game can't be had here).
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractSimiWidget {
	protected AllIcons icon;
	public boolean green;

	public IconButton(int x, int y, AllIcons icon) {
		this(x, y, 18, 18, icon);
	}

	public IconButton(int x, int y, int width, int height, AllIcons icon) {
		super(x, y, width, height);
		this.icon = icon;
	}

	@Override
	public void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		if (!visible) return;
		// The pressed look is never chosen in this stub, unlike Create's IconButton, which draws
		// BUTTON_DOWN while a hovered button is held.
		AllGuiTextures button = !active ? AllGuiTextures.BUTTON_DISABLED
				: isHovered() ? AllGuiTextures.BUTTON_HOVER
				: green ? AllGuiTextures.BUTTON_GREEN : AllGuiTextures.BUTTON;
		drawBg(graphics, button);
		icon.render(graphics, getX() + 1, getY() + 1);
	}

	protected void drawBg(GuiGraphics graphics, AllGuiTextures button) {
		graphics.blit(button.location, getX(), getY(), button.getStartX(), button.getStartY(), button.getWidth(), button.getHeight());
	}

	public void setToolTip(Component text) {
		toolTip.clear();
		toolTip.add(text);
	}

	public void setIcon(AllIcons icon) {
		this.icon = icon;
	}

}
