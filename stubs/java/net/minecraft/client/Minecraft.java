// Stand-in for Minecraft's Minecraft client (the real game can't be had here).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
	private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
	private static Minecraft instance;

	public ClientLevel level;
	public LocalPlayer player;
	public Screen screen;
	public final Options options = new Options();
	public final Font font = new Font();
	public final LevelRenderer levelRenderer;
	private final SoundManager soundManager = new SoundManager();
	private final ItemRenderer itemRenderer = new ItemRenderer();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
	public int guiWidth = 480;
	public int guiHeight = 270;
	public boolean shiftDown;
	public boolean controlDown;
	public final List<Object> packets = new ArrayList<>();
	public final List<ClientboundLevelEventPacket> levelEvents = new ArrayList<>();
	private MinecraftServer server;

	private Minecraft() {
		levelRenderer = new LevelRenderer(this);
		blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(itemRenderer, font);
	}

	public static synchronized Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public ItemRenderer getItemRenderer() {
		return itemRenderer;
	}

	public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
		return blockEntityRenderDispatcher;
	}

	// ---- glue called by the server stand-in ----

	public void connect(MinecraftServer server) {
		setScreen(null);
		this.server = server;
		this.player = null;
		this.level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
		levelRenderer.clear();
		soundManager.stop();
		syncLevel();
	}

	public void joined(ServerPlayer serverPlayer) {
		if (server == null || serverPlayer.getServer() != server) connect(serverPlayer.getServer());
		if (player != null) return;
		player = new LocalPlayer(level, serverPlayer.getGameProfile());
		syncPlayer(serverPlayer);
		serverPlayer.inventoryMenu.clientTwin = player.inventoryMenu;
		serverPlayer.inventoryMenu.sendAllDataToRemote();
	}

	/**
	 * Unlike the game, where the client learns of world changes from packets, this stub copies
	 * block states, block entities and chunk loading straight from the server's overworld on every
	 * tick.
	 */
	public void tick() {
		if (level == null) return;
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		syncLevel();
		ServerPlayer twin = serverPlayer();
		if (twin != null) syncPlayer(twin);
		level.tickBlockEntities();
		if (screen != null) screen.tick();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void openMenu(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
		if (player == null) return;
		AbstractContainerMenu menu = type.create(containerId, player.getInventory(), extraData);
		player.containerMenu = menu;
		ServerPlayer twin = serverPlayer();
		if (twin != null && twin.containerMenu.containerId == containerId) {
			twin.containerMenu.clientTwin = menu;
			twin.containerMenu.sendAllDataToRemote();
		}
		MenuScreens.ScreenConstructor constructor = MenuScreens.getConstructor((MenuType) type);
		if (constructor == null) {
			LOGGER.warn("No screen registered for menu type {}", type);
			return;
		}
		setScreen((Screen) constructor.create(menu, player.getInventory(), title));
	}

	public void handlePacket(Object packet) {
		packets.add(packet);
		if (level == null) return;
		if (packet instanceof ClientboundBlockEntityDataPacket data) {
			BlockPos pos = data.getPos();
			// A data packet for a position with no client block entity first copies that position
			// from the server, whereas the game's client ignores such a packet.
			if (level.getBlockEntity(pos) == null) syncPosition(server.overworld(), pos);
			BlockEntity be = level.getBlockEntity(pos);
			// NeoForge's default onDataPacket: an empty tag changes nothing.
			if (be != null && be.getType() == data.getType() && !data.getTag().isEmpty())
				be.loadWithComponents(data.getTag(), level.registryAccess());
		} else if (packet instanceof ClientboundLevelEventPacket event) {
			levelEvents.add(event);
			levelRenderer.levelEvent(event.getType(), event.getPos(), event.getData());
		}
	}

	// ---- screens and menus ----

	public void setScreen(Screen next) {
		Screen old = screen;
		screen = next;
		if (old != null && old != next) old.removed();
		if (next != null) next.init(this, guiWidth, guiHeight);
	}

	/**
	 * The click runs directly on the server's menu and its changes are broadcast back; the game's
	 * client applies the click to its own menu first and sends a packet instead.
	 */
	public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
		ServerPlayer twin = serverPlayer();
		if (player == null || twin == null || player.containerMenu.containerId != containerId
				|| twin.containerMenu.containerId != containerId) return;
		twin.containerMenu.clicked(slotId, button, type, twin);
		twin.containerMenu.broadcastChanges();
	}

	public void closeContainer() {
		if (player == null) return;
		ServerPlayer twin = serverPlayer();
		if (twin != null && twin.containerMenu != twin.inventoryMenu && twin.containerMenu.containerId == player.containerMenu.containerId)
			twin.closeContainer();
		player.clientSideCloseContainer();
		if (screen instanceof AbstractContainerScreen<?>) setScreen(null);
	}

	// ---- test helpers: draw and click without drawing ----

	public GuiGraphics renderScreen(int mouseX, int mouseY) {
		GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
		if (screen != null) screen.render(graphics, mouseX, mouseY, 0F);
		return graphics;
	}

	public boolean click(double mouseX, double mouseY) {
		if (screen == null) return false;
		boolean handled = screen.mouseClicked(mouseX, mouseY, 0);
		if (screen != null) screen.mouseReleased(mouseX, mouseY, 0);
		return handled;
	}

	public MultiBufferSource.Recording renderBlockEntity(BlockPos pos, float partialTick) {
		MultiBufferSource.Recording buffers = new MultiBufferSource.Recording();
		BlockEntity be = level == null ? null : level.getBlockEntity(pos);
		if (be != null) blockEntityRenderDispatcher.render(be, partialTick, new PoseStack(), buffers);
		return buffers;
	}

	// ---- the client's view of the server ----

	public ServerPlayer serverPlayer() {
		if (player == null || server == null) return null;
		return server.getPlayerList().getPlayer(player.getUUID());
	}

	public Optional<Holder<JukeboxSong>> jukeboxSongAt(BlockPos pos, int data) {
		if (level == null) return Optional.empty();
		ItemStack record = ItemStack.EMPTY;
		if (level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox) record = jukebox.getTheItem();
		if (record.isEmpty() && server != null && server.overworld().getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox)
			record = jukebox.getTheItem();
		return record.isEmpty() ? Optional.empty() : JukeboxSong.fromStack(level.registryAccess(), record);
	}

	private void syncPlayer(ServerPlayer twin) {
		player.setPos(twin.getX(), twin.getY(), twin.getZ());
		player.setYRot(twin.getYRot());
		player.setXRot(twin.getXRot());
		player.setShiftKeyDown(twin.isShiftKeyDown());
		player.permissionLevel = twin.permissionLevel;
		player.getInventory().selected = twin.getInventory().selected;
		// The server closed the menu (e.g. no longer valid): the client closes too.
		if (player.containerMenu != player.inventoryMenu && twin.containerMenu.containerId != player.containerMenu.containerId) {
			player.clientSideCloseContainer();
			if (screen instanceof AbstractContainerScreen<?>) setScreen(null);
		}
	}

	private void syncLevel() {
		ServerLevel source = server.overworld();
		level.setGameTime(source.getGameTime());
		Set<BlockPos> positions = new HashSet<>(source.blockStateMap().keySet());
		positions.addAll(level.blockStateMap().keySet());
		positions.addAll(level.blockEntityMap().keySet());
		Set<Long> chunks = new HashSet<>();
		for (BlockPos pos : positions) {
			int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
			if (chunks.add(ChunkPos.asLong(cx, cz))) {
				boolean loaded = source.isChunkLoaded(cx, cz);
				if (level.isChunkLoaded(cx, cz) != loaded) level.setChunkLoaded(new ChunkPos(cx, cz), loaded);
			}
		}
		for (BlockPos pos : positions)
			if (source.isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4)) syncPosition(source, pos);
	}

	private void syncPosition(ServerLevel source, BlockPos pos) {
		BlockState state = source.getBlockState(pos);
		if (level.getBlockState(pos) != state) level.setBlockStateRaw(pos, state);
		BlockEntity serverBe = source.getBlockEntity(pos);
		BlockEntity clientBe = level.getBlockEntity(pos);
		if (serverBe == null) {
			if (clientBe != null) level.removeBlockEntity(pos);
			return;
		}
		if (clientBe == null || clientBe.getType() != serverBe.getType()) {
			if (clientBe != null) level.removeBlockEntity(pos);
			clientBe = serverBe.getType().create(pos, state);
			if (clientBe == null) return;
			level.setBlockEntity(clientBe);
			// As with chunk data: the new client copy loads the server's update tag.
			clientBe.handleUpdateTag(serverBe.getUpdateTag(level.registryAccess()), level.registryAccess());
		} else if (clientBe.getBlockState() != state) {
			clientBe.setBlockState(state);
		}
	}
}
