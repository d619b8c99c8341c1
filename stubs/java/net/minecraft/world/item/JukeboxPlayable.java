// Stand-in for Minecraft's JukeboxPlayable (the real game can't be had here).
package net.minecraft.world.item;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record JukeboxPlayable(ResourceKey<JukeboxSong> song, boolean showInTooltip) {
	public static final Codec<JukeboxPlayable> CODEC = Codec.of(playable -> {
		CompoundTag tag = new CompoundTag();
		tag.putString("song", playable.song().location().toString());
		if (!playable.showInTooltip()) tag.putBoolean("show_in_tooltip", false);
		return tag;
	}, tag -> {
		CompoundTag compound = (CompoundTag) tag;
		return new JukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG, ResourceLocation.parse(compound.getString("song"))),
				!compound.contains("show_in_tooltip") || compound.getBoolean("show_in_tooltip"));
	});

	public JukeboxPlayable(ResourceKey<JukeboxSong> song) {
		this(song, true);
	}

	/**
	 * Ignores registries and reads the static song registry Items fills; the game resolves the key
	 * through the given lookup.
	 */
	public Optional<Holder<JukeboxSong>> unwrap(HolderLookup.Provider registries) {
		Items.bootstrap();
		JukeboxSong value = BuiltInRegistries.JUKEBOX_SONG.get(song.location());
		return value == null ? Optional.empty() : Optional.of(BuiltInRegistries.JUKEBOX_SONG.wrapAsHolder(value));
	}
}
