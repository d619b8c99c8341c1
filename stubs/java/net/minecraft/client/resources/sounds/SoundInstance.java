// Stand-in for Minecraft's SoundInstance (the real game can't be had here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
	ResourceLocation getLocation();

	SoundSource getSource();

	double getX();

	double getY();

	double getZ();

}
