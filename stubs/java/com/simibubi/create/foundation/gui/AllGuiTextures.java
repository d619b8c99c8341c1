// Stand-in for Create's AllGuiTextures (the real game can't be had here).
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
	PLAYER_INVENTORY("player_inventory", 0, 0, 176, 108),
	BUTTON("widgets", 0, 0, 18, 18),
	BUTTON_HOVER("widgets", 18, 0, 18, 18),
	BUTTON_DOWN("widgets", 36, 0, 18, 18),
	BUTTON_DISABLED("widgets", 54, 0, 18, 18),
	BUTTON_GREEN("widgets", 72, 0, 18, 18),
	STOCK_KEEPER_REQUEST_BODY("stock_keeper", 0, 0, 256, 256),
	STOCK_KEEPER_REQUEST_SLOT("stock_keeper", 0, 58, 18, 18),
	STOCK_KEEPER_REQUEST_SEARCH("stock_keeper", 0, 76, 144, 16);

	public final ResourceLocation location;
	private final int startX;
	private final int startY;
	private final int width;
	private final int height;

	AllGuiTextures(String file, int startX, int startY, int width, int height) {
		this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + file + ".png");
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void render(GuiGraphics graphics, int x, int y) {
		graphics.blit(location, x, y, startX, startY, width, height);
	}
}
