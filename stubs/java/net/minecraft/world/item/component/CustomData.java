// Stand-in for Minecraft's CustomData (the real game can't be had here).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());
	public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);
	public static final StreamCodec<FriendlyByteBuf, CustomData> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(CustomData::of, CustomData::copyTag);

	private final CompoundTag tag;

	private CustomData(CompoundTag tag) {
		this.tag = tag;
	}

	public static CustomData of(CompoundTag tag) {
		return tag.isEmpty() ? EMPTY : new CustomData(tag.copy());
	}

	public CompoundTag copyTag() { return tag.copy(); }

	public boolean isEmpty() { return tag.isEmpty(); }

	public boolean contains(String key) { return tag.contains(key); }

	public int size() { return tag.size(); }

	@Override public boolean equals(Object o) { return o == this || o instanceof CustomData d && d.tag.equals(tag); }

	@Override public int hashCode() { return tag.hashCode(); }

	@Override public String toString() { return tag.toString(); }
}
