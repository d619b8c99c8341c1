/*
 * Defines the DJ console block: a horizontal block with one FACING property whose block entity
 * type is DiscJockey.CONSOLE_ENTITY. At placement, its facing comes from
 * ConsoleBlockEntity.setupFacing, given the side opposite the player's look as the default. A use
 * on the server, empty-handed or with most items, calls ConsoleBlockEntity.open for that player.
 * Station links and Create's wrench are passed over so their own item behaviour runs. Removal is
 * handed to Create's IBE.onRemove.
 */
package com.lorvivik.discjockey.block;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.content.StationLinkItem;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Horizontal DJ console that faces away from its captured Blaze Burner and opens its block entity on use.
 */
public final class ConsoleBlock extends HorizontalDirectionalBlock implements IBE<ConsoleBlockEntity>, IWrenchable {
    /**
     * A codec holding only block properties, returned through codec().
     */
    public static final MapCodec<ConsoleBlock> CODEC = simpleCodec(ConsoleBlock::new);
    /**
     * NORTH is only the default; getStateForPlacement sets the real facing.
     */
    public ConsoleBlock(BlockBehaviour.Properties props) { super(props); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)); }
    @Override protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return CODEC; }
    /**
     * FACING has to be added here, or setting it on a state throws.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    /**
     * The default is the opposite of the player's look: a player looking north gets a console
     * facing south when no burner is found.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the player unless a captured burner sits behind another side.
        return defaultBlockState().setValue(FACING, ConsoleBlockEntity.setupFacing(context.getLevel(), context.getClickedPos(),
                context.getHorizontalDirection().getOpposite()));
    }

    /**
     * Nothing opens on the client or when the block entity is missing, yet SUCCESS is still
     * returned so the click counts as handled.
     */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof ConsoleBlockEntity console) console.open(serverPlayer);
        return InteractionResult.SUCCESS;
    }

    /**
     * SKIP_DEFAULT_BLOCK_INTERACTION hands the click to the item's own use. Any other item, a
     * record or the card included, falls through and opens the console as if the hand were empty.
     */
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Station links and wrenches are left to their own item behaviour.
        if (stack.getItem() instanceof StationLinkItem || stack.is(AllItems.WRENCH.get())) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        useWithoutItem(state, level, pos, player, hit);
        return ItemInteractionResult.SUCCESS;
    }

    /**
     * The moving flag is not passed on to IBE.onRemove.
     */
    @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) { IBE.onRemove(state, level, pos, replacement); }
    @Override public Class<ConsoleBlockEntity> getBlockEntityClass() { return ConsoleBlockEntity.class; }
    @Override public BlockEntityType<? extends ConsoleBlockEntity> getBlockEntityType() { return DiscJockey.CONSOLE_ENTITY.get(); }
}
