// Stand-in for Minecraft's ChunkPos (the real game can't be had here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
	public static final ChunkPos ZERO = new ChunkPos(0, 0);

	public final int x;
	public final int z;

	public ChunkPos(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

	public ChunkPos(long packed) { this((int) packed, (int) (packed >> 32)); }

	public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
	public static long asLong(BlockPos pos) { return asLong(pos.getX() >> 4, pos.getZ() >> 4); }
	public long toLong() { return asLong(x, z); }

	public int getChessboardDistance(ChunkPos o) { return Math.max(Math.abs(x - o.x), Math.abs(z - o.z)); }

	@Override
	public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }

	@Override
	public int hashCode() { return Long.hashCode(toLong()); }

	@Override
	public String toString() { return "[" + x + ", " + z + "]"; }
}
