// Stand-in for Minecraft's Style (the real game can't be had here).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Style {
	/**
	 * Holds only a color and five format flags; Minecraft's Style also carries click and hover
	 * events, insertion text and font.
	 */
	public static final Style EMPTY = new Style(null, null, null, null, null, null);

	private final TextColor color;
	private final Boolean bold;
	private final Boolean italic;
	private final Boolean underlined;
	private final Boolean strikethrough;
	private final Boolean obfuscated;

	private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
	}

	public TextColor getColor() { return color; }
	/**
	 * Compares every field with EMPTY, so any all-null style counts as empty; Minecraft checks
	 * identity with EMPTY.
	 */
	public boolean isEmpty() { return this.equals(EMPTY); }

	public Style withColor(TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated); }
	public Style withColor(ChatFormatting formatting) { return withColor(formatting == null ? null : TextColor.fromLegacyFormat(formatting)); }
	public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
	public Style withBold(Boolean value) { return new Style(color, value, italic, underlined, strikethrough, obfuscated); }
	public Style withItalic(Boolean value) { return new Style(color, bold, value, underlined, strikethrough, obfuscated); }
	public Style withUnderlined(Boolean value) { return new Style(color, bold, italic, value, strikethrough, obfuscated); }
	public Style withStrikethrough(Boolean value) { return new Style(color, bold, italic, underlined, value, obfuscated); }
	public Style withObfuscated(Boolean value) { return new Style(color, bold, italic, underlined, strikethrough, value); }

	public Style applyFormat(ChatFormatting formatting) {
		return switch (formatting) {
			case BOLD -> withBold(true);
			case ITALIC -> withItalic(true);
			case UNDERLINE -> withUnderlined(true);
			case STRIKETHROUGH -> withStrikethrough(true);
			case OBFUSCATED -> withObfuscated(true);
			case RESET -> EMPTY;
			default -> withColor(formatting);
		};
	}

	public Style applyFormats(ChatFormatting... formattings) {
		Style style = this;
		for (ChatFormatting f : formattings) style = style.applyFormat(f);
		return style;
	}

	public Style applyTo(Style parent) {
		return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
				italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
				strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic)
				&& Objects.equals(s.underlined, underlined) && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated);
	}

	@Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

	@Override
	public String toString() {
		return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
				+ ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
	}
}
