// Stand-in for Minecraft's StringSplitter (the real game can't be had here).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
	@FunctionalInterface
	public interface WidthProvider {
		float getWidth(int codePoint, Style style);
	}

	private final WidthProvider widths;

	public StringSplitter(WidthProvider widths) {
		this.widths = widths;
	}

	/**
	 * Formatting codes are measured here as ordinary characters, whereas the game's splitter skips
	 * them when it measures a string.
	 */
	public float stringWidth(String text) {
		float total = 0;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			total += widths.getWidth(cp, Style.EMPTY);
			i += Character.charCount(cp);
		}
		return total;
	}

	public float stringWidth(FormattedText text) {
		return stringWidth(text.getString());
	}

	public String plainHeadByWidth(String text, int maxWidth, Style style) {
		float total = 0;
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			total += widths.getWidth(cp, style);
			if (total > maxWidth) break;
			i += Character.charCount(cp);
		}
		return text.substring(0, i);
	}

	public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
		return splitLines(text.getString(), maxWidth, style);
	}

	/**
	 * The text is flattened to one plain string, so every line carries the given style and
	 * per-segment styles are lost, unlike in the game.
	 */
	public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
		List<FormattedText> lines = new ArrayList<>();
		for (String paragraph : text.split("\n", -1)) {
			for (String line : wrap(paragraph, maxWidth, style)) lines.add(FormattedText.of(line, style));
		}
		return lines;
	}

	private List<String> wrap(String text, int maxWidth, Style style) {
		List<String> out = new ArrayList<>();
		String rest = text;
		while (width(rest, style) > maxWidth) {
			String head = plainHeadByWidth(rest, maxWidth, style);
			int cut = head.length();
			int space = rest.lastIndexOf(' ', cut);
			// Break at the last space that fits; a word longer than the line is cut inside.
			if (space > 0) cut = space;
			if (cut == 0) cut = Character.charCount(rest.codePointAt(0));
			out.add(rest.substring(0, cut));
			rest = rest.substring(cut);
			if (rest.startsWith(" ")) rest = rest.substring(1);
		}
		out.add(rest);
		return out;
	}

	private float width(String text, Style style) {
		float total = 0;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			total += widths.getWidth(cp, style);
			i += Character.charCount(cp);
		}
		return total;
	}
}
