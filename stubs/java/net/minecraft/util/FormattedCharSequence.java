// Stand-in for Minecraft's FormattedCharSequence (the real game can't be had here).
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
	FormattedCharSequence EMPTY = sink -> true;

	boolean accept(FormattedCharSink sink);

	static FormattedCharSequence forward(String text, Style style) {
		return sink -> {
			for (int i = 0; i < text.length(); ) {
				int codePoint = text.codePointAt(i);
				if (!sink.accept(i, style, codePoint)) return false;
				i += Character.charCount(codePoint);
			}
			return true;
		};
	}

	static FormattedCharSequence composite(FormattedCharSequence first, FormattedCharSequence second) {
		return composite(List.of(first, second));
	}

	static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
		return sink -> {
			for (FormattedCharSequence part : parts)
				if (!part.accept(sink)) return false;
			return true;
		};
	}
}
