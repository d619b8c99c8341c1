// Stand-in for Minecraft's EntityType (the real game can't be had here).
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
	public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6f, 1.8f);
	public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", 0.25f, 0.25f);

	private final String name;
	private final float width;
	private final float height;

	private EntityType(String name, float width, float height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public String getDescriptionId() {
		return "entity.minecraft." + name;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "minecraft:" + name;
	}
}
