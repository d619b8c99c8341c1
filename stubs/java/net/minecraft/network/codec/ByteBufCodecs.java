// Stand-in for Minecraft's ByteBufCodecs (the real game can't be had here).
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
	/**
	 * These codecs take FriendlyByteBuf, where Minecraft's take a plain Netty ByteBuf.
	 */
	public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
	public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
	public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
	public static final StreamCodec<FriendlyByteBuf, Long> LONG = StreamCodec.of(FriendlyByteBuf::writeLong, FriendlyByteBuf::readLong);
	public static final StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
	public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
	public static final StreamCodec<FriendlyByteBuf, Double> DOUBLE = StreamCodec.of(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
	public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = stringUtf8(32767);
	public static final StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
			(buf, tag) -> buf.writeNbt(tag),
			buf -> {
				// Reads with no NBT size accounting, unlike Minecraft, which caps compound tags
				// through NbtAccounter.
				CompoundTag tag = buf.readNbt();
				if (tag == null) throw new IllegalStateException("Expected a compound tag, got none");
				return tag;
			});

	private ByteBufCodecs() {}

	public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
		return StreamCodec.of((buf, text) -> buf.writeUtf(text, maxLength), buf -> buf.readUtf(maxLength));
	}
}
