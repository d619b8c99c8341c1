// Stand-in for Etched's TrackData (the real game can't be had here).
package gg.moonflower.etched.api.record;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;

public record TrackData(String url, String author, String title) {
	public static final Codec<TrackData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("Url").forGetter(TrackData::url),
			Codec.STRING.fieldOf("Author").forGetter(TrackData::author),
			Codec.STRING.fieldOf("Title").forGetter(TrackData::title)).apply(instance, TrackData::new));

	public Component getDisplayName() {
		return Component.literal(author.isBlank() ? title : author + " - " + title);
	}
}
