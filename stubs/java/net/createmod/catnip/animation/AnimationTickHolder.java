// Stand-in for Catnip's AnimationTickHolder (the real game can't be had here).
package net.createmod.catnip.animation;

import net.minecraft.world.level.Level;

public final class AnimationTickHolder {
	private static int ticks;

	public static void tick() {
		ticks++;
	}

	public static int getTicks() {
		return ticks;
	}

	public static int getTicks(Level level) {
		return level == null ? ticks : (int) level.getGameTime();
	}

	/**
	 * Fixed at 0 here; Catnip returns the frame's partial tick instead.
	 */
	public static float getPartialTicks() {
		return 0;
	}

	public static float getPartialTicks(Level level) {
		return 0;
	}

	public static float getRenderTime() {
		return getTicks() + getPartialTicks();
	}

	public static float getRenderTime(Level level) {
		return getTicks(level) + getPartialTicks(level);
	}

	private AnimationTickHolder() {
	}
}
