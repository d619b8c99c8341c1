// Stand-in for Minecraft's StringTag (the real game can't be had here).
package net.minecraft.nbt;

public final class StringTag implements Tag {
	private final String data;

	private StringTag(String data) { this.data = data; }

	public static StringTag valueOf(String data) { return new StringTag(data); }

	@Override public byte getId() { return TAG_STRING; }
	@Override public StringTag copy() { return this; }
	@Override public String getAsString() { return data; }
	@Override public String toString() { return quoteAndEscape(data); }
	@Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
	@Override public int hashCode() { return data.hashCode(); }

	/**
	 * Always uses double quotes, while Minecraft picks single quotes when the text's first quote
	 * is double.
	 */
	public static String quoteAndEscape(String text) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '\\' || c == '"') b.append('\\');
			b.append(c);
		}
		return b.append('"').toString();
	}
}
