// Stand-in for Create's AllIcons (the real game can't be had here).
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons {
	public static final ResourceLocation ICON_ATLAS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");
	public static final int ICON_ATLAS_SIZE = 256;

	public static final AllIcons I_ADD = new AllIcons("I_ADD", 0, 0);
	public static final AllIcons I_TRASH = new AllIcons("I_TRASH", 1, 0);
	public static final AllIcons I_3x3 = new AllIcons("I_3x3", 2, 0);
	public static final AllIcons I_TARGET = new AllIcons("I_TARGET", 3, 0);
	public static final AllIcons I_PRIORITY_VERY_LOW = new AllIcons("I_PRIORITY_VERY_LOW", 4, 0);
	public static final AllIcons I_CONFIRM = new AllIcons("I_CONFIRM", 0, 1);
	public static final AllIcons I_DISABLE = new AllIcons("I_DISABLE", 1, 1);
	public static final AllIcons I_REFRESH = new AllIcons("I_REFRESH", 2, 1);
	public static final AllIcons I_ADD_INVERTED_ATTRIBUTE = new AllIcons("I_ADD_INVERTED_ATTRIBUTE", 3, 1);
	public static final AllIcons I_CONFIG_UNLOCKED = new AllIcons("I_CONFIG_UNLOCKED", 0, 2);
	public static final AllIcons I_CONFIG_LOCKED = new AllIcons("I_CONFIG_LOCKED", 1, 2);
	public static final AllIcons I_CONFIG_DISCARD = new AllIcons("I_CONFIG_DISCARD", 2, 2);
	public static final AllIcons I_CONFIG_SAVE = new AllIcons("I_CONFIG_SAVE", 3, 2);
	public static final AllIcons I_CONFIG_RESET = new AllIcons("I_CONFIG_RESET", 4, 2);
	public static final AllIcons I_CONFIG_BACK = new AllIcons("I_CONFIG_BACK", 5, 2);
	public static final AllIcons I_CONFIG_PREV = new AllIcons("I_CONFIG_PREV", 6, 2);
	public static final AllIcons I_CONFIG_NEXT = new AllIcons("I_CONFIG_NEXT", 7, 2);
	public static final AllIcons I_CONFIG_OPEN = new AllIcons("I_CONFIG_OPEN", 8, 2);
	public static final AllIcons I_PLAY = new AllIcons("I_PLAY", 0, 3);
	public static final AllIcons I_PAUSE = new AllIcons("I_PAUSE", 1, 3);
	public static final AllIcons I_STOP = new AllIcons("I_STOP", 2, 3);
	public static final AllIcons I_SEQ_REPEAT = new AllIcons("I_SEQ_REPEAT", 3, 3);

	private final String name;
	private final int iconX;
	private final int iconY;

	public AllIcons(String name, int column, int row) {
		this.name = name;
		this.iconX = column * 16;
		this.iconY = row * 16;
	}

	public void render(GuiGraphics graphics, int x, int y) {
		graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16);
	}

	public String name() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
