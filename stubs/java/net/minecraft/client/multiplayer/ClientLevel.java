// Stand-in for Minecraft's ClientLevel (the real game can't be had here).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		super(dimension, registryAccess, true);
	}

	/**
	 * This holds at most the local player, whereas the game lists every player in the level.
	 */
	@Override
	public List<? extends Player> players() {
		Player player = Minecraft.getInstance().player;
		return player != null && player.level() == this ? List.of(player) : List.of();
	}
}
