// Stand-in for Minecraft's Font (the real game can't be had here).
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public static final int GLYPH_WIDTH = 6;

	public final int lineHeight = 9;
	/**
	 * Every code point is six units wide here, unlike the game's font, whose widths come from each
	 * glyph.
	 */
	private final StringSplitter splitter = new StringSplitter((codePoint, style) -> GLYPH_WIDTH);

	public int width(String text) {
		return text == null ? 0 : (int) Math.ceil(splitter.stringWidth(text));
	}

	public int width(FormattedText text) {
		return width(text.getString());
	}

	public int width(FormattedCharSequence text) {
		return width(plain(text));
	}

	public String plainSubstrByWidth(String text, int maxWidth) {
		return splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
	}

	public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
		return splitter.splitLines(text, maxWidth, Style.EMPTY).stream()
				.map(line -> FormattedCharSequence.forward(line.getString(), Style.EMPTY))
				.toList();
	}

	public StringSplitter getSplitter() {
		return splitter;
	}

	public static String plain(FormattedCharSequence text) {
		StringBuilder out = new StringBuilder();
		text.accept((index, style, codePoint) -> {
			out.appendCodePoint(codePoint);
			return true;
		});
		return out.toString();
	}
}
