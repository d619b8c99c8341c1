// Stand-in for Minecraft's Direction (the real game can't be had here).
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
	UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
	NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
	SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
	WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
	EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

	private final int data3d;
	private final int oppositeIndex;
	private final int data2d;
	private final String name;
	private final Axis axis;
	private final Vec3i normal;

	Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, int x, int y, int z) {
		this.data3d = data3d;
		this.oppositeIndex = oppositeIndex;
		this.data2d = data2d;
		this.name = name;
		this.axis = axis;
		this.normal = new Vec3i(x, y, z);
	}

	public String getName() { return name; }
	@Override public String getSerializedName() { return name; }
	public Axis getAxis() { return axis; }
	public Vec3i getNormal() { return normal; }
	public int getStepX() { return normal.getX(); }
	public int getStepY() { return normal.getY(); }
	public int getStepZ() { return normal.getZ(); }
	public Direction getOpposite() { return values()[oppositeIndex]; }

	public float toYRot() { return (data2d & 3) * 90f; }

	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	@Override public String toString() { return name; }

	public enum AxisDirection {
		POSITIVE(1), NEGATIVE(-1);

		/**
		 * The step is stored, but unlike the game's AxisDirection there is no getStep to read it.
		 */
		private final int step;

		AxisDirection(int step) { this.step = step; }

	}

	public enum Axis implements StringRepresentable, Predicate<Direction> {
		X("x"), Y("y"), Z("z");

		private final String name;

		Axis(String name) { this.name = name; }

		public String getName() { return name; }
		@Override public String getSerializedName() { return name; }
		public boolean isVertical() { return this == Y; }
		public boolean isHorizontal() { return this != Y; }
		@Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }

		public int choose(int x, int y, int z) {
			return switch (this) { case X -> x; case Y -> y; case Z -> z; };
		}

		public double choose(double x, double y, double z) {
			return switch (this) { case X -> x; case Y -> y; case Z -> z; };
		}
	}

	public enum Plane implements Iterable<Direction>, Predicate<Direction> {
		HORIZONTAL(NORTH, EAST, SOUTH, WEST),
		VERTICAL(UP, DOWN);

		private final List<Direction> faces;

		Plane(Direction... faces) { this.faces = List.copyOf(Arrays.asList(faces)); }

		@Override public Iterator<Direction> iterator() { return faces.iterator(); }
		@Override public boolean test(Direction d) { return d != null && faces.contains(d); }
		public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
	}
}
