// Stand-in for Minecraft's ServerPlayer (the real game can't be had here).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	public final ServerPlayerGameMode gameMode;
	public ServerGamePacketListenerImpl connection;
	private int containerCounter;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, level.getSharedSpawnPos(), 0.0F, profile);
		this.server = server;
		this.gameMode = new ServerPlayerGameMode(this);
		// The player builds its own connection here; in the game, the connection is attached when
		// the player list places the player.
		this.connection = new ServerGamePacketListenerImpl(server, this);
	}

	@Override
	public MinecraftServer getServer() { return server; }

	public ServerLevel serverLevel() { return (ServerLevel) level(); }

	public boolean setGameMode(GameType type) {
		boolean changed = gameMode.changeGameModeForPlayer(type);
		getAbilities().instabuild = type == GameType.CREATIVE;
		getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
		return changed;
	}

	@Override
	public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

	@Override
	public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

	/**
	 * This only syncs the open menu and closes it once stillValid fails; the game's player tick
	 * does far more.
	 */
	public void doTick() {
		containerMenu.broadcastChanges();
		if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
	}

	private boolean isClientTwin() {
		Minecraft mc = Minecraft.getInstance();
		return mc.player != null && mc.player.getUUID().equals(getUUID());
	}

	public void nextContainerCounter() { containerCounter = containerCounter % 100 + 1; }

	public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

	public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

	/**
	 * No open-screen packet is sent; the menu goes straight to the Minecraft client instance, and
	 * only when that client's player has this UUID.
	 */
	public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		if (provider == null) return OptionalInt.empty();
		if (containerMenu != inventoryMenu) closeContainer();
		nextContainerCounter();
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null) return OptionalInt.empty();
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
		if (extraDataWriter != null) extraDataWriter.accept(buf);
		else provider.writeClientSideData(menu, buf);
		containerMenu = menu;
		if (isClientTwin()) Minecraft.getInstance().openMenu(menu.getType(), containerCounter, provider.getDisplayName(), buf);
		return OptionalInt.of(containerCounter);
	}

	// ---- saving (stand-in glue: inventory, position, permissions and game mode) ----

	public CompoundTag savePlayerData() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", getGameProfile().getName());
		tag.putString("Dimension", level().dimension().location().toString());
		tag.putDouble("X", getX());
		tag.putDouble("Y", getY());
		tag.putDouble("Z", getZ());
		tag.putInt("Permission", permissionLevel);
		tag.putString("GameMode", gameMode.getGameModeForPlayer().name());
		Inventory inventory = getInventory();
		tag.putInt("Selected", inventory.selected);
		ListTag items = new ListTag();
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.isEmpty()) continue;
			CompoundTag entry = new CompoundTag();
			entry.putInt("Slot", i);
			entry.put("Item", stack.saveOptional(registryAccess()));
			items.add(entry);
		}
		tag.put("Inventory", items);
		return tag;
	}

	public void loadPlayerData(CompoundTag tag) {
		setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
		permissionLevel = tag.getInt("Permission");
		try {
			setGameMode(GameType.valueOf(tag.getString("GameMode")));
		} catch (IllegalArgumentException ignored) {
		}
		Inventory inventory = getInventory();
		inventory.selected = tag.getInt("Selected");
		ListTag items = tag.getList("Inventory", Tag.TAG_COMPOUND);
		for (int i = 0; i < items.size(); i++) {
			CompoundTag entry = items.getCompound(i);
			int slot = entry.getInt("Slot");
			if (slot >= 0 && slot < inventory.getContainerSize())
				inventory.setItem(slot, ItemStack.parseOptional(registryAccess(), entry.getCompound("Item")));
		}
	}
}
