// Stand-in for Minecraft's PacketListener (the real game can't be had here).
package net.minecraft.network;

public interface PacketListener {
}
