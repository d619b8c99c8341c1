// Stand-in for Etched's WrappedSoundInstance (the real game can't be had here).
package gg.moonflower.etched.api.sound;

import net.minecraft.client.resources.sounds.SoundInstance;

public interface WrappedSoundInstance {
	SoundInstance getParent();
}
