// Stand-in for Minecraft's TextColor (the real game can't be had here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
	private final int value;

	private TextColor(int value) { this.value = value & 0xFFFFFF; }

	public static TextColor fromRgb(int rgb) { return new TextColor(rgb); }

	public static TextColor fromLegacyFormat(ChatFormatting formatting) {
		return formatting.isColor() ? new TextColor(formatting.getColor()) : null;
	}

	public int getValue() { return value; }

	/**
	 * Always hex; Minecraft serializes colors from legacy formats by their name.
	 */
	public String serialize() { return String.format(java.util.Locale.ROOT, "#%06X", value); }

	@Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
	@Override public int hashCode() { return value; }
	@Override public String toString() { return serialize(); }
}
