// Stand-in for Minecraft's JukeboxSong (the real game can't be had here).
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public record JukeboxSong(Holder<SoundEvent> soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
	public int lengthInTicks() {
		return (int) Math.ceil(lengthInSeconds * 20.0F);
	}

	public boolean hasFinished(long ticksSinceSongStarted) {
		return ticksSinceSongStarted >= lengthInTicks() + 20;
	}

	public static Optional<Holder<JukeboxSong>> fromStack(HolderLookup.Provider registries, ItemStack stack) {
		JukeboxPlayable playable = stack.isEmpty() ? null : stack.get(DataComponents.JUKEBOX_PLAYABLE);
		return playable == null ? Optional.empty() : playable.unwrap(registries);
	}
}
