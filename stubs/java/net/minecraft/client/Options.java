// Stand-in for Minecraft's Options (the real game can't be had here).
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
	private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

	public float getSoundSourceVolume(SoundSource source) {
		return volumes.getOrDefault(source, 1F);
	}

	// Glue: the player moving a volume slider.
	public void setSoundSourceVolume(SoundSource source, float volume) {
		volumes.put(source, volume);
	}

}
