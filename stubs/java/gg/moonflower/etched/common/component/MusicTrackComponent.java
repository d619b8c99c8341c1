// Stand-in for Etched's music data component (the real game can't be had here).
package gg.moonflower.etched.common.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import gg.moonflower.etched.api.record.TrackData;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record MusicTrackComponent(List<TrackData> tracks) {
	public static final Codec<MusicTrackComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			TrackData.CODEC.listOf().fieldOf("Tracks").forGetter(MusicTrackComponent::tracks)).apply(instance, MusicTrackComponent::new));
	public static final StreamCodec<RegistryFriendlyByteBuf, MusicTrackComponent> STREAM_CODEC = StreamCodec.of(
			(buf, value) -> buf.writeNbt((CompoundTag) CODEC.encodeTag(value)),
			buf -> CODEC.decodeTag(buf.readNbt()));

	public MusicTrackComponent {
		tracks = List.copyOf(tracks);
	}
}
