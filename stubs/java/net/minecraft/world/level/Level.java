// Stand-in for Minecraft's Level (the real game can't be had here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
	/**
	 * Fixed for every dimension here; the game reads build limits from the dimension type.
	 */
	public static final int MIN_Y = -64;
	public static final int MAX_Y = 320;

	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();

	private final ResourceKey<Level> dimension;
	private final RegistryAccess registryAccess;
	private final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	private final Set<Long> unloadedChunks = new HashSet<>();
	private final List<Entity> entities = new ArrayList<>();
	private final ChunkSource chunkSource;
	private long gameTime;

	protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
		Blocks.bootStrap();
		this.dimension = dimension;
		this.registryAccess = registryAccess;
		this.isClientSide = isClientSide;
		this.chunkSource = new ChunkSource(this);
	}

	// ---- identity and time ----

	@Override
	public boolean isClientSide() { return isClientSide; }

	public ResourceKey<Level> dimension() { return dimension; }

	public RegistryAccess registryAccess() { return registryAccess; }

	@Override
	public MinecraftServer getServer() { return null; }

	@Override
	public RandomSource getRandom() { return random; }

	public long getGameTime() { return gameTime; }

	public void setGameTime(long gameTime) { this.gameTime = gameTime; }

	/**
	 * Always empty here, unlike the game, which lists the level's players.
	 */
	public List<? extends Player> players() { return List.of(); }

	// ---- chunks ----

	public void setChunkLoaded(ChunkPos pos, boolean loaded) {
		if (loaded) unloadedChunks.remove(pos.toLong());
		else unloadedChunks.add(pos.toLong());
	}

	public boolean isChunkLoaded(int chunkX, int chunkZ) { return !unloadedChunks.contains(ChunkPos.asLong(chunkX, chunkZ)); }

	public ChunkSource getChunkSource() { return chunkSource; }

	public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }

	public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos) && hasChunkAt(pos); }

	public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

	public boolean hasChunk(int chunkX, int chunkZ) { return getChunkSource().hasChunk(chunkX, chunkZ); }

	public LevelChunk getChunk(int chunkX, int chunkZ) { return getChunkSource().getChunk(chunkX, chunkZ, true); }

	// ---- blocks ----

	@Override
	public BlockState getBlockState(BlockPos pos) {
		// Unset positions read as plain air, even outside the build height, where the game returns
		// void air.
		BlockState state = states.get(pos);
		return state != null ? state : Blocks.AIR.defaultBlockState();
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (isOutsideBuildHeight(pos)) return false;
		pos = pos.immutable();
		BlockState old = getBlockState(pos);
		if (old == state) return false;
		boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
		putState(pos, state);
		if (!isClientSide) old.onRemove(this, pos, state, moved);
		else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
		// Here that still returns true; the game's chunk reports no change and setBlock returns
		// false.
		if (getBlockState(pos) != state) return true; // onRemove changed the block again
		if (!isClientSide) state.onPlace(this, pos, old, moved);
		if (state.hasBlockEntity()) {
			BlockEntity be = blockEntities.get(pos);
			if (be != null && !be.isRemoved() && (be.getType().isValid(state) || old.is(state.getBlock()))) {
				be.setBlockState(state);
			} else {
				if (be != null) removeBlockEntity(pos);
				BlockEntity made = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
				if (made != null) setBlockEntity(made);
			}
		}
		if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0))
			sendBlockUpdated(pos, old, state, flags);
		// Only neighborChanged runs; the game also sends shape updates to neighbours unless
		// UPDATE_KNOWN_SHAPE is set, and recursionLeft limits those, not this step.
		if ((flags & Block.UPDATE_NEIGHBORS) != 0 && recursionLeft > 0) {
			updateNeighborsAt(pos, old.getBlock());
			if (!isClientSide && state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
		}
		return true;
	}

	private void putState(BlockPos pos, BlockState state) {
		if (state.isAir()) states.remove(pos);
		else states.put(pos, state);
	}

	public void setBlockStateRaw(BlockPos pos, BlockState state) { putState(pos.immutable(), state); }

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
	}

	public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

	public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) return false;
		if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos));
		// Always leaves air and plays no break effect; the game leaves a waterlogged block's fluid
		// behind and shows break particles.
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/**
	 * Calls neighbours in Direction.values() order; the game uses west, east, down, up, north,
	 * south.
	 */
	public void updateNeighborsAt(BlockPos pos, Block block) {
		for (Direction d : Direction.values()) {
			BlockPos n = pos.relative(d);
			getBlockState(n).neighborChanged(this, n, block, pos, false);
		}
	}

	/**
	 * Empty here; the game notifies adjacent comparators.
	 */
	public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
	}

	/**
	 * Empty here, so no block change is sent to clients.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	@Override
	public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

	public void levelEvent(Player except, int type, BlockPos pos, int data) {
	}

	// ---- block entities ----

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		BlockEntity be = blockEntities.get(pos);
		return be == null || be.isRemoved() ? null : be;
	}

	public void setBlockEntity(BlockEntity be) {
		BlockPos pos = be.getBlockPos();
		if (!getBlockState(pos).hasBlockEntity()) return;
		be.setLevel(this);
		be.clearRemoved();
		BlockEntity old = blockEntities.put(pos, be);
		if (old != null && old != be) old.setRemoved();
		be.onLoad();
	}

	public void removeBlockEntity(BlockPos pos) {
		BlockEntity be = blockEntities.remove(pos);
		if (be != null) be.setRemoved();
	}

	public Map<BlockPos, BlockEntity> blockEntityMap() { return Collections.unmodifiableMap(blockEntities); }

	public Map<BlockPos, BlockState> blockStateMap() { return Collections.unmodifiableMap(states); }

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void tickBlockEntities() {
		for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
			BlockPos pos = be.getBlockPos();
			if (be.isRemoved() || blockEntities.get(pos) != be || !isLoaded(pos)) continue;
			BlockState state = getBlockState(pos);
			BlockEntityTicker ticker = state.getTicker(this, (BlockEntityType) be.getType());
			if (ticker != null) ticker.tick(this, pos, state, be);
		}
		for (Entity entity : new ArrayList<>(entities)) {
			if (!entity.isRemoved()) entity.tick();
		}
		entities.removeIf(Entity::isRemoved);
	}

	// ---- redstone ----

	public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }

	/**
	 * getSignal here skips power conducted through solid blocks, which the game counts.
	 */
	public boolean hasNeighborSignal(BlockPos pos) {
		for (Direction d : Direction.values()) {
			if (getSignal(pos.relative(d), d) > 0) return true;
		}
		return false;
	}

	// ---- capabilities (NeoForge) ----

	public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
		return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
	}

	public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
		return capability.getCapability(this, pos, state, blockEntity, context);
	}

	public void invalidateCapabilities(BlockPos pos) {
	}

	public void invalidateCapabilities(ChunkPos pos) {
	}

	// ---- entities ----

	public boolean addFreshEntity(Entity entity) {
		if (entity.level() != this) entity.setLevel(this);
		entities.add(entity);
		return true;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		List<Entity> all = new ArrayList<>(entities);
		all.addAll(players());
		for (Entity e : all) {
			// Tests the position only; the game intersects bounding boxes.
			if (!e.isRemoved() && type.isInstance(e) && area.contains(e.getX(), e.getY(), e.getZ())) {
				T t = type.cast(e);
				if (filter.test(t)) out.add(t);
			}
		}
		return out;
	}

	public List<Entity> getAllEntities() { return Collections.unmodifiableList(entities); }

	@Override
	public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
