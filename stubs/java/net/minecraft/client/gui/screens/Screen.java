// Stand-in for Minecraft's Screen (the real game can't be had here).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	public int width;
	public int height;
	protected Minecraft minecraft;
	protected Font font;
	private final List<AbstractWidget> children = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		clearWidgets();
		focused = null;
		init();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	protected void clearWidgets() {
		children.clear();
		focused = null;
	}

	public List<AbstractWidget> children() {
		return List.copyOf(children);
	}

	public void setFocused(AbstractWidget widget) {
		if (focused != null) focused.setFocused(false);
		focused = widget;
		if (widget != null) widget.setFocused(true);
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderBackground(graphics, mouseX, mouseY, partialTick);
		for (AbstractWidget widget : List.copyOf(children)) widget.render(graphics, mouseX, mouseY, partialTick);
	}

	/**
	 * This draws nothing in this stub, while the game's Screen fills in its background before the
	 * widgets are drawn.
	 */
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Copy: a click callback may rebuild the widget list.
		for (AbstractWidget widget : List.copyOf(children)) {
			if (widget.mouseClicked(mouseX, mouseY, button)) {
				if (children.contains(widget)) setFocused(widget);
				return true;
			}
		}
		setFocused(null);
		return false;
	}

	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		return focused != null && focused.mouseReleased(mouseX, mouseY, button);
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		for (AbstractWidget widget : List.copyOf(children))
			if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
		return false;
	}

	/**
	 * Only Esc and the focused widget take keys here, while the game's Screen also moves focus
	 * with Tab and the arrow keys.
	 */
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256 && shouldCloseOnEsc()) {
			onClose();
			return true;
		}
		return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
	}

	public boolean charTyped(char codePoint, int modifiers) {
		return focused != null && focused.charTyped(codePoint, modifiers);
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void tick() {
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public void removed() {
	}

	public boolean isPauseScreen() {
		return true;
	}

	public static boolean hasShiftDown() {
		return Minecraft.getInstance().shiftDown;
	}

	public static boolean hasControlDown() {
		return Minecraft.getInstance().controlDown;
	}
}
