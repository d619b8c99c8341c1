// Stand-in for Minecraft's LongTag (the real game can't be had here).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
	private final long data;

	private LongTag(long data) { this.data = data; }

	public static LongTag valueOf(long data) { return new LongTag(data); }

	@Override public byte getId() { return 4; }
	@Override public LongTag copy() { return this; }
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + "L"; }
}
