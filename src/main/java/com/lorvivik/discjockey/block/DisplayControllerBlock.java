/*
 * Defines the display controller block, which records its placing player as the owner of its block
 * entity. Bare-hand use describes the controller to the player on the server, and a sneaking
 * player allowed to manage it first cancels uncollected items. Comparator output follows the
 * entity's pending count, and block-entity lookup and removal go through Create's IBE helper.
 */
package com.lorvivik.discjockey.block;

import com.lorvivik.discjockey.DiscJockey;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class DisplayControllerBlock extends Block implements IBE<DisplayControllerBlockEntity>, IWrenchable {

    public static final MapCodec<DisplayControllerBlock> CODEC = simpleCodec(DisplayControllerBlock::new);
    public DisplayControllerBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity by, ItemStack stack) {
        // Only the server assigns an owner, and only when a player placed the block.
        if (!level.isClientSide && by instanceof Player player
                && level.getBlockEntity(pos) instanceof DisplayControllerBlockEntity be) {
            be.owner = player.getUUID();
            be.notifyUpdate();
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DisplayControllerBlockEntity be) {
            // A sneaking player who may not manage it just gets the description.
            if (player.isShiftKeyDown() && be.mayManage(player)) be.cancelUncollected();
            be.describe(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only an empty hand falls through to useWithoutItem; holding any item skips the block's
        // default interaction entirely.
        return stack.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected boolean hasAnalogOutputSignal(BlockState state) { return true; }
    @Override protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Caps the pending count at the maximum signal; for example, 20 pending gives 15, and a
        // missing block entity gives 0.
        return level.getBlockEntity(pos) instanceof DisplayControllerBlockEntity be ? Math.min(15, be.pending()) : 0;
    }

    /**
     * Delegates to IBE.onRemove, which handles removing the block entity along with the block.
     */
    @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) { IBE.onRemove(state, level, pos, replacement); }
    @Override public Class<DisplayControllerBlockEntity> getBlockEntityClass() { return DisplayControllerBlockEntity.class; }
    @Override public BlockEntityType<? extends DisplayControllerBlockEntity> getBlockEntityType() { return DiscJockey.DISPLAY_CONTROLLER_ENTITY.get(); }
}
