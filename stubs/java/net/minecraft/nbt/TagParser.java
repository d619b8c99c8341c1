// Stand-in for Minecraft's TagParser (the real game can't be had here).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class TagParser {
	private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
	private static final Pattern TYPED_INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bslBSL]");
	private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[dfDF]?", Pattern.CASE_INSENSITIVE);

	private final String text;
	private int pos;

	private TagParser(String text) { this.text = text; }

	public static CompoundTag parseTag(String text) {
		TagParser parser = new TagParser(text);
		CompoundTag tag = parser.readCompound();
		parser.skipSpace();
		if (parser.pos != text.length()) throw parser.error("Trailing data");
		return tag;
	}

	/**
	 * Errors are IllegalArgumentException here; Minecraft's parser throws the checked
	 * CommandSyntaxException.
	 */
	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException(message + " at position " + pos + ": " + text);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}

	private char peek() {
		skipSpace();
		if (pos >= text.length()) throw error("Unexpected end");
		return text.charAt(pos);
	}

	private void expect(char c) {
		if (peek() != c) throw error("Expected '" + c + "'");
		pos++;
	}

	private CompoundTag readCompound() {
		expect('{');
		CompoundTag tag = new CompoundTag();
		if (peek() == '}') { pos++; return tag; }
		while (true) {
			String key = peek() == '"' || peek() == '\'' ? readQuoted() : readUnquoted();
			if (key.isEmpty()) throw error("Expected key");
			expect(':');
			tag.put(key, readValue());
			char c = peek();
			pos++;
			if (c == '}') return tag;
			if (c != ',') throw error("Expected ',' or '}'");
		}
	}

	private Tag readValue() {
		char c = peek();
		if (c == '{') return readCompound();
		if (c == '[') return readListOrArray();
		if (c == '"' || c == '\'') return StringTag.valueOf(readQuoted());
		String token = readUnquoted();
		if (token.isEmpty()) throw error("Expected value");
		return typed(token);
	}

	private Tag typed(String token) {
		// An out-of-range number such as 3000000000 throws NumberFormatException here, where
		// Minecraft falls back to a string tag; true and false also match only in lower case here.
		if (INT.matcher(token).matches()) return IntTag.valueOf(Integer.parseInt(token));
		if (TYPED_INT.matcher(token).matches()) {
			String digits = token.substring(0, token.length() - 1);
			return switch (Character.toLowerCase(token.charAt(token.length() - 1))) {
				case 'b' -> ByteTag.valueOf(Byte.parseByte(digits));
				case 's' -> ShortTag.valueOf(Short.parseShort(digits));
				default -> LongTag.valueOf(Long.parseLong(digits));
			};
		}
		if (DECIMAL.matcher(token).matches()) {
			char last = Character.toLowerCase(token.charAt(token.length() - 1));
			String number = last == 'f' || last == 'd' ? token.substring(0, token.length() - 1) : token;
			return last == 'f' ? FloatTag.valueOf(Float.parseFloat(number)) : DoubleTag.valueOf(Double.parseDouble(number));
		}
		if (token.equals("true")) return ByteTag.ONE;
		if (token.equals("false")) return ByteTag.ZERO;
		return StringTag.valueOf(token);
	}

	private Tag readListOrArray() {
		expect('[');
		if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
			char kind = text.charAt(pos);
			pos += 2;
			List<Tag> values = readElements();
			return switch (kind) {
				// Any numeric element is narrowed and a non-numeric one fails on the cast, while
				// Minecraft rejects elements of the wrong type.
				case 'B' -> { byte[] a = new byte[values.size()]; for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) values.get(i)).getAsByte(); yield new ByteArrayTag(a); }
				case 'I' -> new IntArrayTag(values.stream().mapToInt(t -> ((NumericTag) t).getAsInt()).toArray());
				default -> new LongArrayTag(values.stream().mapToLong(t -> ((NumericTag) t).getAsLong()).toArray());
			};
		}
		ListTag list = new ListTag();
		for (Tag tag : readElements())
			if (!list.add(tag)) throw error("Mixed list element types");
		return list;
	}

	private List<Tag> readElements() {
		List<Tag> values = new ArrayList<>();
		if (peek() == ']') { pos++; return values; }
		while (true) {
			values.add(readValue());
			char c = peek();
			pos++;
			if (c == ']') return values;
			if (c != ',') throw error("Expected ',' or ']'");
		}
	}

	private String readQuoted() {
		char quote = text.charAt(pos++);
		StringBuilder b = new StringBuilder();
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			// Any character after a backslash is kept; Minecraft accepts only an escaped quote or
			// backslash.
			if (c == '\\' && pos < text.length()) b.append(text.charAt(pos++));
			else if (c == quote) return b.toString();
			else b.append(c);
		}
		throw error("Unterminated string");
	}

	private String readUnquoted() {
		skipSpace();
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			// Character.isLetterOrDigit also admits non-ASCII letters, which Minecraft's unquoted
			// strings do not.
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+')) break;
			pos++;
		}
		return text.substring(start, pos);
	}
}
