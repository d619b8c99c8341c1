// Stand-in for Minecraft's Player (the real game can't be had here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	public final InventoryMenu inventoryMenu;
	public AbstractContainerMenu containerMenu;
	public final List<Component> messages = new ArrayList<>();
	public int permissionLevel;

	public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
		super(EntityType.PLAYER, level);
		this.gameProfile = gameProfile;
		this.uuid = gameProfile.getId();
		moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
		this.inventoryMenu = new InventoryMenu(inventory, level == null || !level.isClientSide, this);
		this.containerMenu = inventoryMenu;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	@Override
	public Component getName() {
		return Component.literal(gameProfile.getName());
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public boolean isCreative() {
		return abilities.instabuild;
	}

	public boolean isSpectator() {
		// Fixed at false in this stub, while the game's players answer from their current game
		// mode.
		return false;
	}

	@Override
	public boolean hasInfiniteMaterials() {
		return isCreative();
	}

	public boolean hasPermissions(int level) {
		return permissionLevel >= level;
	}

	public boolean isSecondaryUseActive() {
		return isShiftKeyDown();
	}

	/**
	 * Here the message is only appended to messages and actionBar is ignored, where the game shows
	 * it to the player.
	 */
	public void displayClientMessage(Component message, boolean actionBar) {
		messages.add(message);
	}

	@Override
	public void sendSystemMessage(Component message) {
		messages.add(message);
	}

	@Override
	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
	}

	@Override
	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
		else inventory.offhand.set(0, stack);
	}

	public void closeContainer() {
		if (containerMenu != inventoryMenu) containerMenu.removed(this);
		containerMenu = inventoryMenu;
	}

	/**
	 * Unlike the game, includeThrowerName is ignored and the item gets no throw motion; it simply
	 * appears 1.3 blocks above the player's feet.
	 */
	public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
		if (stack.isEmpty() || level() == null) return null;
		ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
		entity.setPickUpDelay(40);
		level().addFreshEntity(entity);
		return entity;
	}
}
