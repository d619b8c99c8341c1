// Stand-in for Minecraft's ServerLevel (the real game can't be had here).
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

public class ServerLevel extends Level {
	/**
	 * This is fixed at 8 chunks here, while the game takes view distance from server settings.
	 */
	public static final int VIEW_DISTANCE = 8;

	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;
	private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
		super(dimension, server.registryAccess(), false);
		this.server = server;
		this.dataStorage = new DimensionDataStorage(dataDir, server.registryAccess());
	}

	@Override
	public MinecraftServer getServer() { return server; }

	public DimensionDataStorage getDataStorage() { return dataStorage; }

	/**
	 * This is always (0, 64, 0) here, while the game reads the spawn from the level's saved data.
	 */
	public BlockPos getSharedSpawnPos() { return new BlockPos(0, 64, 0); }

	@Override
	public List<ServerPlayer> players() {
		List<ServerPlayer> out = new ArrayList<>();
		for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.level() == this) out.add(p);
		return out;
	}

	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		// This only queues the position for broadcastChanges, which sends block entity update
		// packets; unlike the game, no block-change packet is sent for the state itself.
		changedBlocks.add(pos.immutable());
	}

	@Override
	public void levelEvent(Player except, int type, BlockPos pos, int data) {
		for (ServerPlayer p : players()) {
			if (p != except) p.connection.send(new ClientboundLevelEventPacket(type, pos, data, false));
		}
	}

	public void tick() {
		setGameTime(getGameTime() + 1);
		tickBlockEntities();
		broadcastChanges();
	}

	public void broadcastChanges() {
		if (changedBlocks.isEmpty()) return;
		List<BlockPos> changed = new ArrayList<>(changedBlocks);
		changedBlocks.clear();
		List<ServerPlayer> players = players();
		if (players.isEmpty()) return;
		for (BlockPos pos : changed) {
			BlockEntity be = getBlockEntity(pos);
			Packet<?> packet = be == null ? null : be.getUpdatePacket();
			if (packet != null) for (ServerPlayer p : players) p.connection.send(packet);
		}
	}

	@Override
	public void setChunkLoaded(ChunkPos pos, boolean loaded) {
		boolean was = isChunkLoaded(pos.x, pos.z);
		super.setChunkLoaded(pos, loaded);
		if (!loaded || was) return;
		for (ServerPlayer p : players()) {
			if (p.chunkPosition().getChessboardDistance(pos) <= VIEW_DISTANCE) sendChunk(p, pos.x, pos.z);
		}
	}

	public void sendChunksTo(ServerPlayer player) {
		ChunkPos center = player.chunkPosition();
		for (int x = center.x - VIEW_DISTANCE; x <= center.x + VIEW_DISTANCE; x++)
			for (int z = center.z - VIEW_DISTANCE; z <= center.z + VIEW_DISTANCE; z++)
				if (isChunkLoaded(x, z)) sendChunk(player, x, z);
	}

	/**
	 * This sends only the update packets of the chunk's block entities, then posts
	 * ChunkWatchEvent.Sent; no chunk data packet goes out as in the game.
	 */
	private void sendChunk(ServerPlayer player, int x, int z) {
		LevelChunk chunk = getChunkSource().getChunk(x, z, false);
		if (chunk == null) return;
		for (BlockEntity be : chunk.getBlockEntities().values()) {
			Packet<?> packet = be.getUpdatePacket();
			if (packet != null) player.connection.send(packet);
		}
		NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, chunk, this));
	}

	// ---- saving ----

	public void save(Path file) throws java.io.IOException {
		// The whole level goes into one NBT file of block states, block entities and item
		// entities, whereas the game stores chunks in region files.
		CompoundTag root = new CompoundTag();
		root.putLong("GameTime", getGameTime());
		ListTag blocks = new ListTag();
		for (Map.Entry<BlockPos, BlockState> e : blockStateMap().entrySet()) {
			CompoundTag b = new CompoundTag();
			b.putLong("Pos", e.getKey().asLong());
			b.putString("Block", String.valueOf(BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock())));
			b.putString("State", stateString(e.getValue()));
			blocks.add(b);
		}
		root.put("Blocks", blocks);
		ListTag entities = new ListTag();
		for (BlockEntity be : blockEntityMap().values()) entities.add(be.saveWithFullMetadata(registryAccess()));
		root.put("BlockEntities", entities);
		ListTag items = new ListTag();
		for (Entity e : getAllEntities()) {
			if (!(e instanceof ItemEntity item) || e.isRemoved() || item.getItem().isEmpty()) continue;
			CompoundTag t = new CompoundTag();
			t.put("Item", item.getItem().saveOptional(registryAccess()));
			t.putDouble("X", e.getX());
			t.putDouble("Y", e.getY());
			t.putDouble("Z", e.getZ());
			items.add(t);
		}
		root.put("Items", items);
		NbtIo.write(root, file);
		dataStorage.save();
	}

	public void load(Path file) throws java.io.IOException {
		if (!Files.exists(file)) return;
		CompoundTag root = NbtIo.read(file);
		setGameTime(root.getLong("GameTime"));
		ListTag blocks = root.getList("Blocks", Tag.TAG_COMPOUND);
		for (int i = 0; i < blocks.size(); i++) {
			CompoundTag b = blocks.getCompound(i);
			ResourceLocation id = ResourceLocation.tryParse(b.getString("Block"));
			Block block = id == null ? null : BuiltInRegistries.BLOCK.get(id);
			if (block == null) continue;
			setBlockStateRaw(BlockPos.of(b.getLong("Pos")), parseState(block, b.getString("State")));
		}
		ListTag entities = root.getList("BlockEntities", Tag.TAG_COMPOUND);
		for (int i = 0; i < entities.size(); i++) {
			CompoundTag t = entities.getCompound(i);
			BlockPos pos = BlockEntity.getPosFromTag(t);
			BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), t, registryAccess());
			if (be != null) setBlockEntity(be);
		}
		ListTag items = root.getList("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < items.size(); i++) {
			CompoundTag t = items.getCompound(i);
			ItemStack stack = ItemStack.parseOptional(registryAccess(), t.getCompound("Item"));
			if (!stack.isEmpty()) addFreshEntity(new ItemEntity(this, t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z"), stack));
		}
	}

	public void unload() {
		for (BlockEntity be : new ArrayList<>(blockEntityMap().values())) {
			be.onChunkUnloaded();
			be.setRemoved();
		}
	}

	static String stateString(BlockState state) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
			if (!sb.isEmpty()) sb.append(',');
			sb.append(e.getKey().getName()).append('=').append(valueName(e.getKey(), e.getValue()));
		}
		return sb.toString();
	}

	static BlockState parseState(Block block, String props) {
		BlockState state = block.defaultBlockState();
		if (props.isEmpty()) return state;
		for (String kv : props.split(",")) {
			String[] p = kv.split("=", 2);
			Property<?> property = block.getStateDefinition().getProperty(p[0]);
			if (property != null && p.length == 2) state = withValue(state, property, p[1]);
		}
		return state;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
		return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
	}
}
