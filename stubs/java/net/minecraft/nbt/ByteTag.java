// Stand-in for Minecraft's ByteTag (the real game can't be had here).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
	public static final ByteTag ZERO = new ByteTag((byte) 0);
	public static final ByteTag ONE = new ByteTag((byte) 1);
	private final byte data;

	private ByteTag(byte data) { this.data = data; }

	/**
	 * New tag each call; vanilla reuses a cached tag per value.
	 */
	public static ByteTag valueOf(byte data) { return new ByteTag(data); }

	public static ByteTag valueOf(boolean data) { return data ? ONE : ZERO; }

	@Override public byte getId() { return TAG_BYTE; }
	@Override public ByteTag copy() { return this; }
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + "b"; }
}
