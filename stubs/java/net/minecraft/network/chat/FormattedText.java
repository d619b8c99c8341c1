// Stand-in for Minecraft's FormattedText (the real game can't be had here).
package net.minecraft.network.chat;

public interface FormattedText {
	FormattedText EMPTY = of("");

	String getString();

	default Style getStyle() {
		return Style.EMPTY;
	}

	static FormattedText of(String text) {
		return of(text, Style.EMPTY);
	}

	static FormattedText of(String text, Style style) {
		return new FormattedText() {
			@Override public String getString() { return text; }
			@Override public Style getStyle() { return style; }
			@Override public String toString() { return text; }
		};
	}

	/**
	 * Joins the parts into one unstyled string; Minecraft's composite keeps each part's style.
	 */
	static FormattedText composite(java.util.List<? extends FormattedText> parts) {
		StringBuilder b = new StringBuilder();
		for (FormattedText part : parts) b.append(part.getString());
		return of(b.toString());
	}
}
