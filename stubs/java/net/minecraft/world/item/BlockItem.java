// Stand-in for Minecraft's BlockItem (the real game can't be had here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	public Block getBlock() {
		return block;
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}

	/**
	 * Unlike the game, this plays no place sound, emits no game event and applies none of the
	 * stack's block-state data to the placed block.
	 */
	public InteractionResult place(BlockPlaceContext context) {
		if (!context.canPlace()) return InteractionResult.FAIL;
		BlockPlaceContext updated = updatePlacementContext(context);
		if (updated == null) return InteractionResult.FAIL;
		BlockState state = getPlacementState(updated);
		if (state == null) return InteractionResult.FAIL;
		if (!placeBlock(updated, state)) return InteractionResult.FAIL;
		BlockPos pos = updated.getClickedPos();
		Level level = updated.getLevel();
		Player player = updated.getPlayer();
		ItemStack stack = updated.getItemInHand();
		BlockState placed = level.getBlockState(pos);
		if (placed.is(state.getBlock())) {
			updateCustomBlockEntityTag(pos, level, player, stack, placed);
			placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
		}
		stack.consume(1, player);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
		return context;
	}

	protected BlockState getPlacementState(BlockPlaceContext context) {
		return block.getStateForPlacement(context);
	}

	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		return context.getLevel().setBlock(context.getClickedPos(), state, 11);
	}

	/**
	 * Always false here, while the game copies the stack's block-entity data into the placed block
	 * entity.
	 */
	protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
		return false;
	}

	@Override
	public String getDescriptionId() {
		return block.getDescriptionId();
	}
}
