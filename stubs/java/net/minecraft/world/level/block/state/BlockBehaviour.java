// Stand-in for Minecraft's BlockBehaviour (the real game can't be had here).
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected final Properties properties;
	protected final boolean hasCollision;

	public BlockBehaviour(Properties properties) {
		this.properties = properties;
		this.hasCollision = properties.hasCollision;
	}

	protected abstract MapCodec<? extends Block> codec();

	public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
		return MapCodec.unit(() -> factory.apply(Properties.of()));
	}

	public Properties properties() { return properties; }

	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
	}

	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
	}

	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
			boolean movedByPiston) {
	}

	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
			BlockPos pos, BlockPos neighborPos) {
		return state;
	}

	protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
		ItemStack held = context.getItemInHand();
		return properties.replaceable && (held.isEmpty() || !held.is(state.getBlock().asItem()));
	}

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.block();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
	}

	protected boolean hasAnalogOutputSignal(BlockState state) { return false; }

	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }

	protected boolean isSignalSource(BlockState state) { return false; }

	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

	public static class Properties {
		MapColor mapColor = MapColor.NONE;
		boolean replaceable;
		boolean hasCollision = true;
		boolean canOcclude = true;
		boolean requiresCorrectToolForDrops;
		float destroyTime;
		float explosionResistance;
		SoundType soundType = SoundType.STONE;
		ToIntFunction<BlockState> lightEmission = state -> 0;

		private Properties() {}

		public static Properties of() { return new Properties(); }

		public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
		public Properties strength(float destroyTime, float resistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, resistance); return this; }
		public Properties strength(float strength) { return strength(strength, strength); }
		public Properties destroyTime(float time) { this.destroyTime = time; return this; }
		public Properties explosionResistance(float r) { this.explosionResistance = Math.max(0, r); return this; }
		public Properties noOcclusion() { this.canOcclude = false; return this; }
		public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
		public Properties replaceable() { this.replaceable = true; return this; }
		public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }
		public Properties sound(SoundType sound) { this.soundType = sound; return this; }

		public MapColor getMapColor() { return mapColor; }
		public boolean canOcclude() { return canOcclude; }
	}
}
