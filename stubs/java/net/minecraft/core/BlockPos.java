// Stand-in for Minecraft's BlockPos (the real game can't be had here).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	public static final Codec<BlockPos> CODEC = Codec.LONG.xmap(BlockPos::of, BlockPos::asLong);
	public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC =
			StreamCodec.of(FriendlyByteBuf::writeBlockPos, FriendlyByteBuf::readBlockPos);

	private static final int BITS_XZ = 26;
	private static final int BITS_Y = 12;
	private static final long MASK_XZ = (1L << BITS_XZ) - 1;
	private static final long MASK_Y = (1L << BITS_Y) - 1;
	private static final int Z_OFFSET = BITS_Y;
	private static final int X_OFFSET = BITS_Y + BITS_XZ;

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos(Vec3i v) {
		this(v.getX(), v.getY(), v.getZ());
	}

	public static long asLong(int x, int y, int z) {
		return ((long) x & MASK_XZ) << X_OFFSET | ((long) y & MASK_Y) | ((long) z & MASK_XZ) << Z_OFFSET;
	}

	public static BlockPos of(long packed) {
		int x = (int) (packed << (64 - X_OFFSET - BITS_XZ) >> (64 - BITS_XZ));
		int y = (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y));
		int z = (int) (packed << (64 - Z_OFFSET - BITS_XZ) >> (64 - BITS_XZ));
		return new BlockPos(x, y, z);
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
	}

	public static BlockPos containing(Position position) {
		return containing(position.x(), position.y(), position.z());
	}

	public static BlockPos containing(Vec3 position) {
		return containing(position.x, position.y, position.z);
	}

	/**
	 * This builds a list of fresh positions up front, with x varying fastest, then y, then z,
	 * whereas the game yields a single reused mutable position lazily, so callers there must call
	 * immutable() to keep a position.
	 */
	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		int minX = Math.min(a.getX(), b.getX()), minY = Math.min(a.getY(), b.getY()), minZ = Math.min(a.getZ(), b.getZ());
		int maxX = Math.max(a.getX(), b.getX()), maxY = Math.max(a.getY(), b.getY()), maxZ = Math.max(a.getZ(), b.getZ());
		List<BlockPos> all = new ArrayList<>();
		for (int z = minZ; z <= maxZ; z++)
			for (int y = minY; y <= maxY; y++)
				for (int x = minX; x <= maxX; x++)
					all.add(new BlockPos(x, y, z));
		return all;
	}

	public long asLong() { return asLong(getX(), getY(), getZ()); }

	public Vec3 getCenter() { return Vec3.atCenterOf(this); }

	@Override public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }

	public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }

	public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }

	@Override public BlockPos multiply(int factor) { return new BlockPos(getX() * factor, getY() * factor, getZ() * factor); }

	public BlockPos relative(Direction direction) { return relative(direction, 1); }

	public BlockPos relative(Direction direction, int distance) {
		return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
	}

	public BlockPos above() { return relative(Direction.UP); }
	public BlockPos above(int n) { return relative(Direction.UP, n); }
	public BlockPos below() { return relative(Direction.DOWN); }
	public BlockPos below(int n) { return relative(Direction.DOWN, n); }
	public BlockPos north() { return relative(Direction.NORTH); }
	public BlockPos south() { return relative(Direction.SOUTH); }
	public BlockPos east() { return relative(Direction.EAST); }
	public BlockPos west() { return relative(Direction.WEST); }

	public BlockPos immutable() { return this; }
}
