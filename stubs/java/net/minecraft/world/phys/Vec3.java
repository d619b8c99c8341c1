// Stand-in for Minecraft's Vec3 (the real game can't be had here).
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);

	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Vec3 atLowerCornerOf(Vec3i v) { return new Vec3(v.getX(), v.getY(), v.getZ()); }
	public static Vec3 atCenterOf(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }

	public double x() { return x; }
	public double y() { return y; }
	public double z() { return z; }

	public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
	public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
	public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
	public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
	public Vec3 scale(double f) { return multiply(f, f, f); }
	public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
	public Vec3 multiply(Vec3 o) { return multiply(o.x, o.y, o.z); }
	public Vec3 reverse() { return scale(-1); }
	public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
	public double lengthSqr() { return x * x + y * y + z * z; }
	public double length() { return Math.sqrt(lengthSqr()); }
	public double distanceToSqr(double px, double py, double pz) {
		double dx = px - x, dy = py - y, dz = pz - z;
		return dx * dx + dy * dy + dz * dz;
	}
	public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }
	public boolean closerThan(Vec3 o, double d) { return distanceToSqr(o) < d * d; }

	/**
	 * Rotates with double-precision Math.cos and Math.sin, where Minecraft's Vec3 uses its float
	 * Mth lookup table, so results can differ from the game's in the low digits; yRot below does
	 * the same.
	 */
	public Vec3 xRot(float angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return new Vec3(x, y * c + z * s, z * c - y * s);
	}
	public Vec3 yRot(float angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return new Vec3(x * c + z * s, y, z * c - x * s);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
	}

	@Override
	public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }

	@Override
	public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
