// Stand-in for Minecraft's Position (the real game can't be had here).
package net.minecraft.core;

public interface Position {
	double x();

	double y();

	double z();
}
