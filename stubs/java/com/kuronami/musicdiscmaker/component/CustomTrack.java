// Stand-in for Music Disc Maker's custom track component (the real game can't be had here).
package com.kuronami.musicdiscmaker.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record CustomTrack(String url, String title, long durationMs, boolean radio) {
	public static final CustomTrack EMPTY = new CustomTrack("", "", 0, false);
	public static final Codec<CustomTrack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("url").forGetter(CustomTrack::url),
			Codec.STRING.fieldOf("title").forGetter(CustomTrack::title),
			Codec.LONG.fieldOf("duration_ms").forGetter(CustomTrack::durationMs),
			Codec.BOOL.fieldOf("radio").forGetter(CustomTrack::radio)).apply(instance, CustomTrack::new));
	public static final StreamCodec<RegistryFriendlyByteBuf, CustomTrack> STREAM_CODEC = StreamCodec.of(
			(buf, value) -> buf.writeNbt((CompoundTag) CODEC.encodeTag(value)),
			buf -> CODEC.decodeTag(buf.readNbt()));

	public boolean isEmpty() {
		return url.isBlank();
	}
}
