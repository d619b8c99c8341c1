// Stand-in for Minecraft's Vec3i (the real game can't be had here).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
	public static final Vec3i ZERO = new Vec3i(0, 0, 0);

	private final int x;
	private final int y;
	private final int z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	/**
	 * A new object even for a zero offset; vanilla returns this.
	 */
	public Vec3i offset(int dx, int dy, int dz) { return new Vec3i(x + dx, y + dy, z + dz); }

	public Vec3i multiply(int factor) { return new Vec3i(x * factor, y * factor, z * factor); }

	public double distSqr(Vec3i other) {
		double dx = x - other.getX(), dy = y - other.getY(), dz = z - other.getZ();
		return dx * dx + dy * dy + dz * dz;
	}

	public boolean closerThan(Vec3i other, double distance) { return distSqr(other) < distance * distance; }

	public String toShortString() { return x + ", " + y + ", " + z; }

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
	}

	@Override public int hashCode() { return (y + z * 31) * 31 + x; }

	@Override
	public int compareTo(Vec3i other) {
		if (y != other.getY()) return Integer.compare(y, other.getY());
		if (z != other.getZ()) return Integer.compare(z, other.getZ());
		return Integer.compare(x, other.getX());
	}

	@Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
