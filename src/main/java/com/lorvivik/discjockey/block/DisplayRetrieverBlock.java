/*
 * Defines a six-way directional block with no block entity, whose outline is a body with two
 * prongs on its FACING side; it supports the wrench and is placed facing back toward the player.
 */
package com.lorvivik.discjockey.block;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class DisplayRetrieverBlock extends DirectionalBlock implements IWrenchable {
    public static final MapCodec<DisplayRetrieverBlock> CODEC = simpleCodec(DisplayRetrieverBlock::new);
    /**
     * Faces NORTH until placement sets a facing.
     */
    public DisplayRetrieverBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)); }
    @Override protected MapCodec<? extends DirectionalBlock> codec() { return CODEC; }
    /**
     * Example for NORTH: the body spans z 4 to 16, and prongs at x 3 to 5 and 11 to 13, y 5 to 11,
     * reach out to z 0, the north face; each other case puts the same pieces on its own face.
     */
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Main body plus two prongs reaching out on the facing side.
        return switch (state.getValue(FACING)) {
            case NORTH -> Shapes.or(Block.box(2, 2, 4, 14, 14, 16), Block.box(3, 5, 0, 5, 11, 5), Block.box(11, 5, 0, 13, 11, 5));
            case SOUTH -> Shapes.or(Block.box(2, 2, 0, 14, 14, 12), Block.box(3, 5, 11, 5, 11, 16), Block.box(11, 5, 11, 13, 11, 16));
            case WEST -> Shapes.or(Block.box(4, 2, 2, 16, 14, 14), Block.box(0, 5, 3, 5, 11, 5), Block.box(0, 5, 11, 5, 11, 13));
            case EAST -> Shapes.or(Block.box(0, 2, 2, 12, 14, 14), Block.box(11, 5, 3, 16, 11, 5), Block.box(11, 5, 11, 16, 11, 13));
            case UP -> Shapes.or(Block.box(2, 0, 2, 14, 12, 14), Block.box(3, 11, 5, 5, 16, 11), Block.box(11, 11, 5, 13, 16, 11));
            case DOWN -> Shapes.or(Block.box(2, 4, 2, 14, 16, 14), Block.box(3, 0, 5, 5, 5, 11), Block.box(11, 0, 5, 13, 5, 11));
        };
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    /**
     * FACING is the opposite of the direction the placer looks most nearly along, so a player
     * looking down places it facing UP, prongs pointing at them.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite()); }
}
