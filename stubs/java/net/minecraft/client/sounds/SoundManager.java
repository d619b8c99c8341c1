// Stand-in for Minecraft's SoundManager (the real game can't be had here).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Nothing is played here: plays and stops are only recorded, and active instances are tracked by
 * identity.
 */
public class SoundManager {
	public final List<SoundInstance> played = new ArrayList<>();
	public final List<SoundInstance> stopped = new ArrayList<>();
	private final Set<SoundInstance> active = Collections.newSetFromMap(new IdentityHashMap<>());

	public void play(SoundInstance sound) {
		played.add(sound);
		active.add(sound);
	}

	public void stop(SoundInstance sound) {
		stopped.add(sound);
		active.remove(sound);
	}

	public void stop() {
		stopped.addAll(active);
		active.clear();
	}

	public boolean isActive(SoundInstance sound) {
		return active.contains(sound);
	}

	public List<SoundInstance> active() {
		return List.copyOf(active);
	}
}
