// Stand-in for Minecraft's ClientboundLevelEventPacket (the real game can't be had here).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

/**
 * Unlike the game's packet, this one has no isGlobalEvent getter for globalEvent.
 */
public final class ClientboundLevelEventPacket implements Packet<ClientGamePacketListener> {
	private final int type;
	private final BlockPos pos;
	private final int data;
	private final boolean globalEvent;

	public ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean globalEvent) {
		this.type = type;
		this.pos = pos.immutable();
		this.data = data;
		this.globalEvent = globalEvent;
	}

	public int getType() { return type; }

	public BlockPos getPos() { return pos; }

	public int getData() { return data; }

}
