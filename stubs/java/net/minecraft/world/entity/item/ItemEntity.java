// Stand-in for Minecraft's ItemEntity (the real game can't be had here).
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack item;
	private int pickupDelay;
	private int age;

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		super(EntityType.ITEM, level);
		setPos(x, y, z);
		this.item = stack;
	}

	/**
	 * The velocity arguments are ignored here; the game's constructor uses them as the starting
	 * motion.
	 */
	public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
		this(level, x, y, z, stack);
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack stack) {
		this.item = stack;
	}

	public void setPickUpDelay(int ticks) {
		pickupDelay = ticks;
	}

	public void setDefaultPickUpDelay() {
		pickupDelay = 10;
	}

	@Override
	public void tick() {
		if (pickupDelay > 0) pickupDelay--;
		age++;
		if (item.isEmpty()) discard();
	}

	@Override
	public Component getName() {
		return item.getHoverName();
	}
}
