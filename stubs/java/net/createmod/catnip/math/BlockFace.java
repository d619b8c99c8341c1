// Stand-in for Catnip's BlockFace (the real game can't be had here).
package net.createmod.catnip.math;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockFace {
	private final BlockPos pos;
	private final Direction face;

	public BlockFace(BlockPos pos, Direction face) {
		this.pos = pos.immutable();
		this.face = face;
	}

	public BlockPos getPos() {
		return pos;
	}

	public Direction getFace() {
		return face;
	}

	public Direction getOppositeFace() {
		return face.getOpposite();
	}

	public BlockPos getConnectedPos() {
		return pos.relative(face);
	}

	public BlockFace getOpposite() {
		return new BlockFace(getConnectedPos(), getOppositeFace());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockFace other && pos.equals(other.pos) && face == other.face;
	}

	@Override
	public int hashCode() {
		return Objects.hash(pos, face);
	}

	@Override
	public String toString() {
		return "BlockFace{" + pos + ", " + face + "}";
	}
}
