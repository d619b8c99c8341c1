// Stand-in for Minecraft's Packet (the real game can't be had here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
