// Stand-in for Minecraft's ChunkSource (the real game can't be had here).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ChunkSource {
	protected final Level level;
	private final Map<Long, LevelChunk> chunks = new HashMap<>();

	public ChunkSource(Level level) { this.level = level; }

	public boolean hasChunk(int x, int z) { return level.isChunkLoaded(x, z); }

	public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
		// This stub ignores both load and status, so an unloaded chunk gives null even when load
		// is true.
		if (!hasChunk(x, z)) return null;
		return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(level, new ChunkPos(x, z)));
	}

	public LevelChunk getChunk(int x, int z, boolean load) { return getChunk(x, z, ChunkStatus.FULL, load); }

	public Level getLevel() { return level; }
}
