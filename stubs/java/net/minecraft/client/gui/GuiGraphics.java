// Stand-in for Minecraft's GuiGraphics (the real game can't be had here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
	public sealed interface Drawn permits Text, Blit, Fill, Outline, Item, Tooltip {
	}

	public record Text(String text, int x, int y, int color, boolean shadow, int width) implements Drawn {
		public boolean contains(int px, int py) {
			return px >= x && px < x + width && py >= y && py < y + 9;
		}
	}

	public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v) implements Drawn {
	}

	public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
	}

	public record Outline(int x, int y, int width, int height, int color) implements Drawn {
	}

	public record Item(ItemStack stack, int x, int y) implements Drawn {
	}

	public record Tooltip(List<String> lines, int x, int y) implements Drawn {
	}

	/**
	 * Nothing reaches the screen: each draw call appends a record to this list for tests to read,
	 * where the game's GuiGraphics renders it.
	 */
	public final List<Drawn> drawn = new ArrayList<>();
	private final PoseStack pose = new PoseStack();
	private final int width;
	private final int height;

	public GuiGraphics(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public GuiGraphics() {
		this(Minecraft.getInstance().guiWidth, Minecraft.getInstance().guiHeight);
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public PoseStack pose() {
		return pose;
	}

	public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
		if (text == null) return 0;
		int w = font.width(text);
		drawn.add(new Text(text, x, y, color, shadow, w));
		return x + w + (shadow ? 1 : 0);
	}

	public int drawString(Font font, String text, int x, int y, int color) {
		return drawString(font, text, x, y, color, true);
	}

	public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
		return drawString(font, text.getString(), x, y, color, shadow);
	}

	public int drawString(Font font, Component text, int x, int y, int color) {
		return drawString(font, text.getString(), x, y, color, true);
	}

	public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		return drawString(font, Font.plain(text), x, y, color, shadow);
	}

	public void drawCenteredString(Font font, String text, int x, int y, int color) {
		drawString(font, text, x - font.width(text) / 2, y, color, true);
	}

	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
		drawCenteredString(font, text.getString(), x, y, color);
	}

	public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
		drawn.add(new Blit(texture, x, y, width, height, uOffset, vOffset));
	}

	public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
					 int textureWidth, int textureHeight) {
		drawn.add(new Blit(texture, x, y, width, height, uOffset, vOffset));
	}

	/**
	 * The region size and texture size are ignored here, so no scaling is recorded, unlike the
	 * game, which stretches the region to fit.
	 */
	public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
					 int uWidth, int vHeight, int textureWidth, int textureHeight) {
		drawn.add(new Blit(texture, x, y, width, height, uOffset, vOffset));
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		drawn.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
	}

	public void renderOutline(int x, int y, int width, int height, int color) {
		drawn.add(new Outline(x, y, width, height, color));
	}

	public void renderItem(ItemStack stack, int x, int y) {
		if (!stack.isEmpty()) drawn.add(new Item(stack.copy(), x, y));
	}

	public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
		// Only the stack count is drawn; the game also draws durability bars and cooldown overlays
		// here.
		if (stack.getCount() != 1 && !stack.isEmpty()) drawString(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF, true);
	}

	public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
		drawn.add(new Tooltip(lines.stream().map(Font::plain).toList(), x, y));
	}

	public void renderTooltip(Font font, Component text, int x, int y) {
		drawn.add(new Tooltip(List.of(text.getString()), x, y));
	}

	public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
		drawn.add(new Tooltip(lines.stream().map(Component::getString).toList(), x, y));
	}

	// Reading helpers for tests.

	public List<Text> texts() {
		return drawn.stream().filter(Text.class::isInstance).map(Text.class::cast).toList();
	}

	public List<String> strings() {
		return texts().stream().map(Text::text).toList();
	}

	public Text findText(String fragment) {
		return texts().stream().filter(t -> t.text().contains(fragment)).findFirst().orElse(null);
	}

	public List<Tooltip> tooltips() {
		return drawn.stream().filter(Tooltip.class::isInstance).map(Tooltip.class::cast).toList();
	}

	public List<Item> items() {
		return drawn.stream().filter(Item.class::isInstance).map(Item.class::cast).toList();
	}
}
