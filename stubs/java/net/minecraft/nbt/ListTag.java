// Stand-in for Minecraft's ListTag (the real game can't be had here).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list = new ArrayList<>();
	private byte type;

	public ListTag() {}

	@Override public byte getId() { return TAG_LIST; }

	public int getElementType() { return type; }

	@Override public Tag get(int index) { return list.get(index); }
	@Override public int size() { return list.size(); }

	@Override
	public Tag set(int index, Tag tag) {
		if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
		return list.set(index, tag);
	}

	@Override
	public void add(int index, Tag tag) {
		if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
		if (list.isEmpty()) type = tag.getId();
		list.add(index, tag);
	}

	/**
	 * Returns false for a refused tag, where Minecraft's ListTag, inheriting AbstractList.add,
	 * throws UnsupportedOperationException through add(int, Tag).
	 */
	@Override
	public boolean add(Tag tag) {
		if (!accepts(tag)) return false;
		if (list.isEmpty()) type = tag.getId();
		list.add(tag);
		return true;
	}

	private boolean accepts(Tag tag) {
		return tag.getId() != TAG_END && (list.isEmpty() || type == tag.getId());
	}

	@Override
	public Tag remove(int index) {
		Tag removed = list.remove(index);
		if (list.isEmpty()) type = TAG_END;
		return removed;
	}

	public CompoundTag getCompound(int i) {
		return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public ListTag getList(int i) {
		return i >= 0 && i < size() && list.get(i) instanceof ListTag l ? l : new ListTag();
	}

	public String getString(int i) {
		if (i < 0 || i >= size()) return "";
		Tag tag = list.get(i);
		return tag instanceof StringTag ? tag.getAsString() : tag.toString();
	}

	public int getInt(int i) { return i >= 0 && i < size() && list.get(i) instanceof IntTag t ? t.getAsInt() : 0; }
	public short getShort(int i) { return i >= 0 && i < size() && list.get(i) instanceof ShortTag t ? t.getAsShort() : 0; }
	public double getDouble(int i) { return i >= 0 && i < size() && list.get(i) instanceof DoubleTag t ? t.getAsDouble() : 0; }
	public float getFloat(int i) { return i >= 0 && i < size() && list.get(i) instanceof FloatTag t ? t.getAsFloat() : 0; }
	public int[] getIntArray(int i) { return i >= 0 && i < size() && list.get(i) instanceof IntArrayTag t ? t.getAsArray() : new int[0]; }
	public long[] getLongArray(int i) { return i >= 0 && i < size() && list.get(i) instanceof LongArrayTag t ? t.getAsArray() : new long[0]; }

	@Override
	public ListTag copy() {
		ListTag copy = new ListTag();
		for (Tag tag : list) copy.add(tag.copy());
		return copy;
	}

	@Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
	@Override public int hashCode() { return list.hashCode(); }

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
		return b.append(']').toString();
	}
}
