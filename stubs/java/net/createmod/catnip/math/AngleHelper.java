// Stand-in for Catnip's AngleHelper (the real game can't be had here).
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
	public static float horizontalAngle(Direction facing) {
		if (facing.getAxis().isVertical()) return 0;
		return switch (facing) {
			case SOUTH -> 0;
			case WEST -> 90;
			case NORTH -> 180;
			default -> 270;
		};
	}

	public static float rad(double angle) {
		return angle == 0 ? 0 : (float) (angle / 180 * Math.PI);
	}

	private AngleHelper() {
	}
}
