/*
 * Defines the horizontally facing terminal block, which hands use and ticking on to its
 * TerminalBlockEntity. Placement picks a facing from the clicked side or the player's direction
 * and records the placing player as owner. Using it with an empty hand or most held items calls
 * open on the server, and its entity is ticked only on the server.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TerminalBlock extends HorizontalDirectionalBlock implements IBE<TerminalBlockEntity>, IWrenchable {
    public static final MapCodec<TerminalBlock> CODEC = simpleCodec(TerminalBlock::new);
    public TerminalBlock(BlockBehaviour.Properties props) { super(props); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)); }
    @Override protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A horizontal clicked face is used directly, so a terminal placed against a wall faces
        // away from it; clicking a floor or ceiling falls back to facing the player, e.g. a player
        // facing east gets a west-facing terminal.
        return defaultBlockState().setValue(FACING, context.getClickedFace().getAxis().isHorizontal() ? context.getClickedFace() : context.getHorizontalDirection().getOpposite());
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only a player placer is recorded; other placers leave owner as the block entity had it.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            terminal.owner = player.getUUID(); terminal.setChanged();
        }
    }

    // Half-depth body set against the side opposite the facing.
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case NORTH -> Block.box(1.75, 0, 7.75, 14.25, 14, 16);
            case SOUTH -> Block.box(1.75, 0, 0, 14.25, 14, 8.25);
            case WEST -> Block.box(7.75, 0, 1.75, 16, 14, 14.25);
            // FACING is horizontal only, so this branch covers EAST.
            default -> Block.box(0, 0, 1.75, 8.25, 14, 14.25);
        };
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // SUCCESS is returned on both sides, even when nothing opens because the block entity is
        // absent.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) terminal.open(serverPlayer);
        return InteractionResult.SUCCESS;
    }

    /**
     * SKIP_DEFAULT_BLOCK_INTERACTION skips useWithoutItem so the held item's own use can run.
     */
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Station links and wrenches are left to their own item behaviour.
        if (stack.getItem() instanceof StationLinkItem || stack.is(AllItems.WRENCH.get())) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Any other held item acts like an empty hand, so the terminal opens whatever is held.
        useWithoutItem(state, level, pos, player, hit);
        return ItemInteractionResult.SUCCESS;
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for another block entity type; the type check makes the cast
        // to TerminalBlockEntity hold.
        return level.isClientSide || type != getBlockEntityType() ? null : (worldLevel, pos, blockState, entity) -> ((TerminalBlockEntity) entity).tick();
    }
    @Override public Class<TerminalBlockEntity> getBlockEntityClass() { return TerminalBlockEntity.class; }
    /**
     * Used by IBE and by the type check in getTicker.
     */
    @Override public BlockEntityType<? extends TerminalBlockEntity> getBlockEntityType() { return DiscJockey.TERMINAL_ENTITY.get(); }
}
