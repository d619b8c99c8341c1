// Stand-in for Minecraft's LocalPlayer (the real game can't be had here).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public LocalPlayer(ClientLevel level, GameProfile profile) {
		super(level, BlockPos.ZERO, 0.0F, profile);
	}

	/**
	 * The game's LocalPlayer sends a close packet to the server here, but this stub hands closing
	 * to Minecraft instead.
	 */
	@Override
	public void closeContainer() {
		Minecraft.getInstance().closeContainer();
	}

	public void clientSideCloseContainer() {
		super.closeContainer();
	}
}
