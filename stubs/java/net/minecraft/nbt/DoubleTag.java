// Stand-in for Minecraft's DoubleTag (the real game can't be had here).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
	private final double data;

	private DoubleTag(double data) { this.data = data; }

	public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

	@Override public byte getId() { return 6; }
	@Override public DoubleTag copy() { return this; }
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + "d"; }
}
