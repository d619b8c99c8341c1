// Stand-in for Minecraft's ClientGamePacketListener (the real game can't be had here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
