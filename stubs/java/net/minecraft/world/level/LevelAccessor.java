// Stand-in for Minecraft's LevelAccessor (the real game can't be had here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
	boolean isClientSide();

	MinecraftServer getServer();

	RandomSource getRandom();

	boolean setBlock(BlockPos pos, BlockState state, int flags);

	void levelEvent(int type, BlockPos pos, int data);
}
