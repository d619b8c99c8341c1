// Stand-in for Minecraft's VoxelShape (the real game can't be had here).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

	public List<AABB> toAabbs() { return boxes; }

	public boolean isEmpty() { return boxes.isEmpty(); }

	public AABB bounds() {
		if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
		AABB out = boxes.get(0);
		for (AABB b : boxes) out = out.minmax(b);
		return out;
	}

	/**
	 * On an empty shape this throws from bounds(), as max below does, where Minecraft's min
	 * returns positive infinity and max returns negative infinity.
	 */
	public double min(net.minecraft.core.Direction.Axis axis) {
		AABB b = bounds();
		return switch (axis) { case X -> b.minX; case Y -> b.minY; case Z -> b.minZ; };
	}

	public double max(net.minecraft.core.Direction.Axis axis) {
		AABB b = bounds();
		return switch (axis) { case X -> b.maxX; case Y -> b.maxY; case Z -> b.maxZ; };
	}

	public VoxelShape move(double x, double y, double z) {
		return new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList());
	}

	@Override
	public String toString() { return "VoxelShape" + boxes; }
}
