// Stand-in for Minecraft's AbstractContainerScreen (the real game can't be had here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * keyPressed is not overridden here, so only Esc, through Screen, closes this screen, whereas the
 * game's container screen also closes on the inventory key.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
	protected int imageWidth = 176;
	protected int imageHeight = 166;
	protected int titleLabelX = 8;
	protected int titleLabelY = 6;
	protected int inventoryLabelX = 8;
	protected int inventoryLabelY;
	protected final T menu;
	protected final Inventory playerInventory;
	protected final Component playerInventoryTitle;
	protected int leftPos;
	protected int topPos;
	protected Slot hoveredSlot;

	public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
		super(title);
		this.menu = menu;
		this.playerInventory = playerInventory;
		this.playerInventoryTitle = Component.translatable("container.inventory");
		this.inventoryLabelY = imageHeight - 94;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	@Override
	public T getMenu() {
		return menu;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		renderSlots(graphics, mouseX, mouseY);
		renderLabels(graphics, mouseX, mouseY);
		renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderBg(graphics, partialTick, mouseX, mouseY);
	}

	protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

	protected void renderSlots(GuiGraphics graphics, int mouseX, int mouseY) {
		hoveredSlot = null;
		for (Slot slot : menu.slots) {
			if (!slot.isActive()) continue;
			graphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
			graphics.renderItemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
			if (isHovering(slot, mouseX, mouseY)) hoveredSlot = slot;
		}
		ItemStack carried = menu.getCarried();
		if (!carried.isEmpty()) graphics.renderItem(carried, mouseX - 8, mouseY - 8);
	}

	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.drawString(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0x404040, false);
		graphics.drawString(font, playerInventoryTitle, leftPos + inventoryLabelX, topPos + inventoryLabelY, 0x404040, false);
	}

	protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
		if (menu.getCarried().isEmpty() && hoveredSlot != null && !hoveredSlot.getItem().isEmpty())
			graphics.renderTooltip(font, hoveredSlot.getItem().getHoverName(), mouseX, mouseY);
	}

	protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
		return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
	}

	protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
		double px = mouseX - leftPos, py = mouseY - topPos;
		return px >= x - 1 && px < x + width + 1 && py >= y - 1 && py < y + height + 1;
	}

	protected Slot findSlot(double mouseX, double mouseY) {
		for (Slot slot : menu.slots)
			if (slot.isActive() && isHovering(slot, mouseX, mouseY)) return slot;
		return null;
	}

	/**
	 * Only a single click on an active slot, which becomes QUICK_MOVE with shift held, or a click
	 * outside the window while carrying a stack is handled here. The game's screen also spreads a
	 * stack by dragging and gathers stacks by double-click, and neither happens in this stub.
	 */
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (super.mouseClicked(mouseX, mouseY, button)) return true;
		Slot slot = findSlot(mouseX, mouseY);
		boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
		if (slot != null) {
			slotClicked(slot, menu.slots.indexOf(slot), button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
			return true;
		}
		if (outside && !menu.getCarried().isEmpty()) {
			// Clicking outside the window throws the carried stack.
			slotClicked(null, -999, button, ClickType.PICKUP);
			return true;
		}
		return false;
	}

	protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
		minecraft.handleInventoryMouseClick(menu.containerId, slotId, button, type);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		minecraft.player.closeContainer();
		super.onClose();
	}
}
