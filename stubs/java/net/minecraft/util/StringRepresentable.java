// Stand-in for Minecraft's StringRepresentable (the real game can't be had here).
package net.minecraft.util;

public interface StringRepresentable {
	String getSerializedName();
}
