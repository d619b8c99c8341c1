// Stand-in for Minecraft's BlockPlaceContext (the real game can't be had here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
	private final BlockPos relativePos;
	protected boolean replaceClicked;

	public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
		this(player.level(), player, hand, stack, hitResult);
	}

	public BlockPlaceContext(UseOnContext context) {
		this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
	}

	public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
		super(level, player, hand, stack, hitResult);
		this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
		// Only air is replaceable, here and in canPlace; the game uses canBeReplaced.
		this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).isAir();
	}

	@Override
	public BlockPos getClickedPos() {
		return replaceClicked ? super.getClickedPos() : relativePos;
	}

	public boolean canPlace() {
		return replaceClicked || getLevel().getBlockState(getClickedPos()).isAir();
	}

	/**
	 * Uses pitch cutoffs; the game takes Direction.orderedByNearest(player)'s first entry.
	 */
	public Direction getNearestLookingDirection() {
		Player player = getPlayer();
		if (player == null) return Direction.DOWN;
		if (player.getXRot() > 45) return Direction.DOWN;
		if (player.getXRot() < -45) return Direction.UP;
		return player.getDirection();
	}
}
