// Stand-in for Minecraft's LevelChunk (the real game can't be had here).
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
	private final Level level;
	private final ChunkPos pos;

	public LevelChunk(Level level, ChunkPos pos) {
		this.level = level;
		this.pos = pos;
	}

	public Level getLevel() { return level; }
	public ChunkPos getPos() { return pos; }

	public BlockState getBlockState(BlockPos p) { return level.getBlockState(p); }
	public BlockEntity getBlockEntity(BlockPos p) { return level.getBlockEntity(p); }

	/**
	 * This builds a new copy on each call, while the game's chunk hands back its own live map.
	 */
	public Map<BlockPos, BlockEntity> getBlockEntities() {
		Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
		level.blockEntityMap().forEach((p, be) -> {
			if (p.getX() >> 4 == pos.x && p.getZ() >> 4 == pos.z) out.put(p, be);
		});
		return out;
	}
}
