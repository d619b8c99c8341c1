// Stand-in for Minecraft's FormattedCharSink (the real game can't be had here).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
	boolean accept(int position, Style style, int codePoint);
}
