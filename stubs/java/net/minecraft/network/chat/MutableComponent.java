// Stand-in for Minecraft's MutableComponent (the real game can't be had here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	protected MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public static MutableComponent create(String text, String key, Object[] args) {
		return new MutableComponent(text, key, args);
	}

	public String getKey() { return key; }

	@Override
	public String getContentsString() {
		if (key == null) return text;
		String pattern = Language.getInstance().has(key) || text == null ? Language.getInstance().getOrDefault(key) : text;
		return Language.format(pattern, args);
	}

	@Override public Style getStyle() { return style; }

	@Override public List<Component> getSiblings() { return siblings; }

	@Override public MutableComponent plainCopy() { return new MutableComponent(text, key, args); }

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(String literal) {
		return append(Component.literal(literal));
	}

	public MutableComponent withStyle(Style style) {
		return setStyle(style.applyTo(this.style));
	}

	public MutableComponent withStyle(ChatFormatting... formats) {
		return setStyle(this.style.applyFormats(formats));
	}

	public MutableComponent withStyle(ChatFormatting format) {
		return setStyle(this.style.applyFormat(format));
	}

	public MutableComponent withColor(int rgb) {
		return setStyle(this.style.withColor(rgb));
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof MutableComponent c && java.util.Objects.equals(c.text, text) && java.util.Objects.equals(c.key, key)
				&& Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
	}

	@Override public int hashCode() { return java.util.Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

	/**
	 * Gives the plain rendered text, while Minecraft's toString gives a debug form with contents,
	 * style and siblings.
	 */
	@Override public String toString() { return getString(); }
}
