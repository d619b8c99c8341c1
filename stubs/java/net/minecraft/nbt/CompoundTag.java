// Stand-in for Minecraft's CompoundTag (the real game can't be had here).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import com.mojang.serialization.Codec;

public class CompoundTag implements Tag {
	public static final Codec<CompoundTag> CODEC = Codec.of(tag -> tag, tag -> {
		if (tag instanceof CompoundTag c) return c;
		throw new IllegalArgumentException("Not a compound tag: " + tag);
	});
	private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	private final Map<String, Tag> tags;

	/**
	 * Insertion-ordered map here; vanilla backs CompoundTag with a HashMap, so key order in
	 * iteration and toString can differ.
	 */
	public CompoundTag() { this(new LinkedHashMap<>()); }

	protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

	@Override public byte getId() { return TAG_COMPOUND; }

	public Set<String> getAllKeys() { return tags.keySet(); }
	public int size() { return tags.size(); }
	public boolean isEmpty() { return tags.isEmpty(); }

	public Tag put(String key, Tag value) {
		if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		return tags.put(key, value);
	}

	public void putByte(String key, byte value) { tags.put(key, ByteTag.valueOf(value)); }
	public void putInt(String key, int value) { tags.put(key, IntTag.valueOf(value)); }
	public void putLong(String key, long value) { tags.put(key, LongTag.valueOf(value)); }
	public void putDouble(String key, double value) { tags.put(key, DoubleTag.valueOf(value)); }
	public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }
	public void putBoolean(String key, boolean value) { tags.put(key, ByteTag.valueOf(value)); }
	public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }
	public void putIntArray(String key, java.util.List<Integer> value) { putIntArray(key, value.stream().mapToInt(Integer::intValue).toArray()); }

	public void putUUID(String key, UUID id) {
		long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
		putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	public boolean hasUUID(String key) {
		return tags.get(key) instanceof IntArrayTag t && t.size() == 4;
	}

	public UUID getUUID(String key) {
		if (!(tags.get(key) instanceof IntArrayTag t) || t.size() != 4)
			throw new IllegalArgumentException("Expected UUID-Array to be of length 4 at " + key);
		int[] a = t.getAsArray();
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}

	public Tag get(String key) { return tags.get(key); }

	public byte getTagType(String key) {
		Tag tag = tags.get(key);
		return tag == null ? TAG_END : tag.getId();
	}

	public boolean contains(String key) { return tags.containsKey(key); }

	public boolean contains(String key, int type) {
		int actual = getTagType(key);
		return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
	}

	private NumericTag numeric(String key) {
		return tags.get(key) instanceof NumericTag n ? n : null;
	}

	public byte getByte(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsByte(); }
	public short getShort(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsShort(); }
	public int getInt(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsInt(); }
	public long getLong(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsLong(); }
	public float getFloat(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsFloat(); }
	public double getDouble(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsDouble(); }
	public boolean getBoolean(String key) { return getByte(key) != 0; }

	public String getString(String key) {
		return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
	}

	public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag t ? t.getAsArray() : new int[0]; }
	public long[] getLongArray(String key) { return tags.get(key) instanceof LongArrayTag t ? t.getAsArray() : new long[0]; }

	public CompoundTag getCompound(String key) {
		return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public ListTag getList(String key, int type) {
		if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
		return new ListTag();
	}

	public void remove(String key) { tags.remove(key); }

	public CompoundTag merge(CompoundTag other) {
		for (var entry : other.tags.entrySet()) {
			Tag value = entry.getValue();
			if (value instanceof CompoundTag c && tags.get(entry.getKey()) instanceof CompoundTag mine) mine.merge(c);
			else tags.put(entry.getKey(), value.copy());
		}
		return this;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
		return copy;
	}

	@Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
	@Override public int hashCode() { return tags.hashCode(); }

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (var entry : tags.entrySet()) {
			if (b.length() > 1) b.append(',');
			String key = entry.getKey();
			b.append(SIMPLE_KEY.matcher(key).matches() ? key : StringTag.quoteAndEscape(key)).append(':').append(entry.getValue());
		}
		return b.append('}').toString();
	}
}
