// Stand-in for Minecraft's FriendlyByteBuf (the real game can't be had here).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
	private byte[] bytes;
	private int readerIndex;
	private int writerIndex;

	public FriendlyByteBuf() {
		this.bytes = new byte[64];
	}

	/**
	 * Copies the bytes, so the two buffers change separately, while Minecraft's wrapping
	 * constructor shares one buffer and its indices.
	 */
	public FriendlyByteBuf(FriendlyByteBuf source) {
		this.bytes = Arrays.copyOf(source.bytes, source.bytes.length);
		this.readerIndex = source.readerIndex;
		this.writerIndex = source.writerIndex;
	}

	public int readableBytes() { return writerIndex - readerIndex; }
	public int readerIndex() { return readerIndex; }
	public int writerIndex() { return writerIndex; }

	public FriendlyByteBuf clear() {
		readerIndex = writerIndex = 0;
		return this;
	}

	private void ensure(int more) {
		if (writerIndex + more > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + more));
	}

	private void need(int count) {
		if (readableBytes() < count)
			throw new IndexOutOfBoundsException("Need " + count + " bytes, " + readableBytes() + " readable");
	}

	public FriendlyByteBuf writeByte(int value) {
		ensure(1);
		bytes[writerIndex++] = (byte) value;
		return this;
	}

	public byte readByte() {
		need(1);
		return bytes[readerIndex++];
	}

	public FriendlyByteBuf writeBytes(byte[] data) {
		ensure(data.length);
		System.arraycopy(data, 0, bytes, writerIndex, data.length);
		writerIndex += data.length;
		return this;
	}

	/**
	 * Returns a copied array, where Netty's readBytes(int) returns a new ByteBuf.
	 */
	public byte[] readBytes(int count) {
		need(count);
		byte[] out = Arrays.copyOfRange(bytes, readerIndex, readerIndex + count);
		readerIndex += count;
		return out;
	}

	public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }
	public boolean readBoolean() { return readByte() != 0; }

	public FriendlyByteBuf writeShort(int value) { writeByte(value >> 8); return writeByte(value); }
	public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }

	public FriendlyByteBuf writeInt(int value) { writeShort(value >> 16); return writeShort(value); }
	public int readInt() { return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF; }

	public FriendlyByteBuf writeLong(long value) { writeInt((int) (value >> 32)); return writeInt((int) value); }
	public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

	public FriendlyByteBuf writeFloat(float value) { return writeInt(Float.floatToIntBits(value)); }
	public float readFloat() { return Float.intBitsToFloat(readInt()); }

	public FriendlyByteBuf writeDouble(double value) { return writeLong(Double.doubleToLongBits(value)); }
	public double readDouble() { return Double.longBitsToDouble(readLong()); }

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		return writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalStateException("VarInt too big");
	}

	public FriendlyByteBuf writeVarLong(long value) {
		while ((value & ~0x7FL) != 0) {
			writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		return writeByte((int) value);
	}

	public long readVarLong() {
		long value = 0;
		for (int shift = 0; shift < 70; shift += 7) {
			byte b = readByte();
			value |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalStateException("VarLong too big");
	}

	public FriendlyByteBuf writeUtf(String text) { return writeUtf(text, 32767); }

	/**
	 * Checks only the char count and throws IllegalArgumentException; Minecraft also caps the
	 * UTF-8 bytes at three times the limit and throws EncoderException.
	 */
	public FriendlyByteBuf writeUtf(String text, int maxLength) {
		if (text.length() > maxLength)
			throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(data.length);
		return writeBytes(data);
	}

	public String readUtf() { return readUtf(32767); }

	/**
	 * Throws IllegalStateException where Minecraft throws Netty's DecoderException.
	 */
	public String readUtf(int maxLength) {
		int length = readVarInt();
		if (length < 0 || length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
		String text = new String(readBytes(length), StandardCharsets.UTF_8);
		if (text.length() > maxLength)
			throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
		return text;
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.asLong()); }
	public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

	public FriendlyByteBuf writeUUID(UUID id) {
		writeLong(id.getMostSignificantBits());
		return writeLong(id.getLeastSignificantBits());
	}

	public UUID readUUID() { return new UUID(readLong(), readLong()); }

	public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
	public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

	/**
	 * Writes a presence flag and length-prefixed SNBT text; Minecraft writes binary NBT, with an
	 * end tag for null.
	 */
	public FriendlyByteBuf writeNbt(Tag tag) {
		if (tag == null) return writeBoolean(false);
		writeBoolean(true);
		byte[] data = tag.toString().getBytes(StandardCharsets.UTF_8);
		writeVarInt(data.length);
		return writeBytes(data);
	}

	public CompoundTag readNbt() {
		if (!readBoolean()) return null;
		return TagParser.parseTag(new String(readBytes(readVarInt()), StandardCharsets.UTF_8));
	}
}
