// Stand-in for Minecraft's Mth (the real game can't be had here).
package net.minecraft.util;

public final class Mth {
	public static final float PI = (float) Math.PI;
	public static final float DEG_TO_RAD = PI / 180f;
	public static final float RAD_TO_DEG = 180f / PI;

	private Mth() {}

	/**
	 * Computed with Math.sin directly; the game reads sine and cosine from a precomputed table, so
	 * its values are slightly coarser.
	 */
	public static float sin(float value) { return (float) Math.sin(value); }
	public static float cos(float value) { return (float) Math.cos(value); }
	public static float sqrt(float value) { return (float) Math.sqrt(value); }
	public static int floor(float value) { return (int) Math.floor(value); }
	public static int floor(double value) { return (int) Math.floor(value); }
	public static int ceil(float value) { return (int) Math.ceil(value); }
	public static int ceil(double value) { return (int) Math.ceil(value); }
	public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
	public static long clamp(long value, long min, long max) { return Math.min(Math.max(value, min), max); }
	public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
	public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
	public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
	public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
	public static float abs(float value) { return Math.abs(value); }
	public static int abs(int value) { return Math.abs(value); }

	public static float wrapDegrees(float degrees) {
		float d = degrees % 360f;
		if (d >= 180f) d -= 360f;
		if (d < -180f) d += 360f;
		return d;
	}

	public static double wrapDegrees(double degrees) {
		double d = degrees % 360d;
		if (d >= 180d) d -= 360d;
		if (d < -180d) d += 360d;
		return d;
	}
}
