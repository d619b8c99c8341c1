// Stand-in for Minecraft's ServerPlayerGameMode (the real game can't be had here).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
	protected final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

	public GameType getGameModeForPlayer() { return gameModeForPlayer; }

	public boolean changeGameModeForPlayer(GameType type) {
		if (type == gameModeForPlayer) return false;
		gameModeForPlayer = type;
		return true;
	}

	public boolean isCreative() { return gameModeForPlayer.isCreative(); }

	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		BlockPos pos = hit.getBlockPos();
		BlockState state = level.getBlockState(pos);
		// Spectators get PASS at once, while the game first opens the block's menu if the block
		// has one.
		if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
		PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
		NeoForge.EVENT_BUS.post(event);
		// The event's useBlock and useItem settings are never read here; only cancellation changes
		// the outcome, unlike the game.
		if (event.isCanceled()) return event.getCancellationResult();
		boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
		boolean sneakBypass = player.isSecondaryUseActive() && holding;
		if (!sneakBypass) {
			ItemInteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
			if (result.consumesAction()) return result.result();
			if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
				InteractionResult plain = state.useWithoutItem(level, player, hit);
				if (plain.consumesAction()) return plain;
			}
		}
		if (stack.isEmpty()) return InteractionResult.PASS;
		UseOnContext context = new UseOnContext(player, hand, hit);
		if (isCreative()) {
			int count = stack.getCount();
			InteractionResult result = stack.useOn(context);
			stack.setCount(count);
			return result;
		}
		return stack.useOn(context);
	}

	public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		// Unlike the game, no item cooldown check is made before use.
		if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
		int count = stack.getCount();
		InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
		ItemStack result = holder.getObject();
		if (result == stack && result.getCount() == count) return holder.getResult();
		if (holder.getResult() == InteractionResult.FAIL) return holder.getResult();
		if (result != stack) player.setItemInHand(hand, result);
		if (isCreative() && result != ItemStack.EMPTY) result.setCount(count);
		if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
		return holder.getResult();
	}
}
