// Stand-in for Minecraft's ChunkStatus (the real game can't be had here).
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
	public static final ChunkStatus EMPTY = new ChunkStatus("empty", 0);
	public static final ChunkStatus FULL = new ChunkStatus("full", 1);

	private final String name;
	private final int index;

	private ChunkStatus(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() { return name; }

	@Override
	public String toString() { return "minecraft:" + name; }
}
