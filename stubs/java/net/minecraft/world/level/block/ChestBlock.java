// Stand-in for Minecraft's ChestBlock (the real game can't be had here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's chest, this one has no facing, type or waterlogged properties, so it never
 * forms a double chest.
 */
public class ChestBlock extends Block implements EntityBlock {
	public static final MapCodec<ChestBlock> CODEC = simpleCodec(ChestBlock::new);

	public ChestBlock(Properties properties) { super(properties); }

	@Override
	protected MapCodec<? extends ChestBlock> codec() { return CODEC; }

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
			// Unlike Minecraft, which scatters the contents at random offsets, this stub pops each
			// slot at the block's centre.
			for (int i = 0; i < chest.getContainerSize(); i++) popResource(level, pos, chest.removeItemNoUpdate(i));
		}
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	@Override
	protected boolean hasAnalogOutputSignal(BlockState state) { return true; }

	@Override
	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
		if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) return 0;
		float fill = 0;
		int used = 0;
		for (int i = 0; i < chest.getContainerSize(); i++) {
			var stack = chest.getItem(i);
			if (stack.isEmpty()) continue;
			fill += stack.getCount() / (float) Math.min(chest.getMaxStackSize(), stack.getMaxStackSize());
			used++;
		}
		fill /= chest.getContainerSize();
		return (int) Math.floor(fill * 14.0F) + (used > 0 ? 1 : 0);
	}
}
