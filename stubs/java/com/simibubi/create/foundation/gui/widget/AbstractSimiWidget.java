// Stand-in for Create's AbstractSimiWidget (the real game can't be had here).
package com.simibubi.create.foundation.gui.widget;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
	protected float z;
	protected boolean wasHovered;
	protected List<Component> toolTip = new LinkedList<>();
	protected BiConsumer<Integer, Integer> onClick = (x, y) -> {
	};

	protected AbstractSimiWidget(int x, int y) {
		this(x, y, 16, 16);
	}

	protected AbstractSimiWidget(int x, int y, int width, int height) {
		this(x, y, width, height, Component.empty());
	}

	protected AbstractSimiWidget(int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractSimiWidget> T withCallback(BiConsumer<Integer, Integer> callback) {
		this.onClick = callback;
		return (T) this;
	}

	public <T extends AbstractSimiWidget> T withCallback(Runnable callback) {
		return withCallback((x, y) -> callback.run());
	}

	public List<Component> getToolTip() {
		return toolTip;
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		doRender(graphics, mouseX, mouseY, partialTicks);
		wasHovered = isHovered();
	}

	protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
	}

	@Override
	public void onClick(double mouseX, double mouseY) {
		onClick.accept((int) mouseX, (int) mouseY);
	}
}
