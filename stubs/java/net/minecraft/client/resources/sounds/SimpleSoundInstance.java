// Stand-in for Minecraft's SimpleSoundInstance (the real game can't be had here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class SimpleSoundInstance implements SoundInstance {
	private final ResourceLocation location;
	private final SoundSource source;
	private final double x, y, z;

	public SimpleSoundInstance(ResourceLocation location, SoundSource source, double x, double y, double z) {
		this.location = location;
		this.source = source;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Only the location, source and position are kept here, while the game's jukebox sound also
	 * sets volume, pitch and attenuation.
	 */
	public static SimpleSoundInstance forJukeboxSong(SoundEvent sound, Vec3 pos) {
		return new SimpleSoundInstance(sound.getLocation(), SoundSource.RECORDS, pos.x, pos.y, pos.z);
	}

	@Override
	public ResourceLocation getLocation() {
		return location;
	}

	@Override
	public SoundSource getSource() {
		return source;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		return "SimpleSoundInstance[" + location + " @ " + x + "," + y + "," + z + "]";
	}
}
