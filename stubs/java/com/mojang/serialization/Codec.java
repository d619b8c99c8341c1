// Stand-in for DataFixerUpper's Codec (the real game can't be had here).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
	Codec<Boolean> BOOL = of(ByteTag::valueOf, tag -> number(tag).getAsByte() != 0);
	Codec<Byte> BYTE = of(ByteTag::valueOf, tag -> number(tag).getAsByte());
	Codec<Integer> INT = of(IntTag::valueOf, tag -> number(tag).getAsInt());
	Codec<Long> LONG = of(LongTag::valueOf, tag -> number(tag).getAsLong());
	Codec<Float> FLOAT = of(FloatTag::valueOf, tag -> number(tag).getAsFloat());
	Codec<Double> DOUBLE = of(DoubleTag::valueOf, tag -> number(tag).getAsDouble());
	Codec<String> STRING = of(StringTag::valueOf, tag -> {
		if (tag instanceof StringTag s) return s.getAsString();
		throw new IllegalArgumentException("Not a string: " + tag);
	});

	Tag encodeTag(A value);

	A decodeTag(Tag tag);

	static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<Tag, ? extends A> decoder) {
		return new Codec<>() {
			@Override public Tag encodeTag(A value) { return encoder.apply(value); }
			@Override public A decodeTag(Tag tag) { return decoder.apply(tag); }
		};
	}

	private static NumericTag number(Tag tag) {
		if (tag instanceof NumericTag n) return n;
		throw new IllegalArgumentException("Not a number: " + tag);
	}

	/**
	 * The ops argument is ignored here and the encoded NBT Tag is returned as T unchecked, unlike
	 * DataFixerUpper, where the ops choose the output format.
	 */
	@SuppressWarnings("unchecked")
	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
		try {
			return DataResult.success((T) encodeTag(value));
		} catch (RuntimeException e) {
			return DataResult.error(() -> "Failed to encode " + value + ": " + e.getMessage());
		}
	}

	/**
	 * The ops argument is ignored and input must already be a Tag; a wrong type fails the cast and
	 * comes back as an error.
	 */
	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		try {
			return DataResult.success(decodeTag((Tag) input));
		} catch (RuntimeException e) {
			return DataResult.error(() -> "Failed to parse " + input + ": " + e.getMessage());
		}
	}

	static <A> Codec<A> unit(A value) {
		return of(v -> new CompoundTag(), tag -> value);
	}

	default Codec<List<A>> listOf() {
		Codec<A> element = this;
		return of(values -> {
			ListTag list = new ListTag();
			for (A value : values) list.add(element.encodeTag(value));
			return list;
		}, tag -> {
			if (!(tag instanceof ListTag list)) throw new IllegalArgumentException("Not a list: " + tag);
			List<A> values = new ArrayList<>();
			for (Tag t : list) values.add(element.decodeTag(t));
			return List.copyOf(values);
		});
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		Codec<A> base = this;
		return of(value -> base.encodeTag(from.apply(value)), tag -> to.apply(base.decodeTag(tag)));
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> base = this;
		return new MapCodec<>() {
			@Override public void encodeInto(A value, CompoundTag map) { map.put(name, base.encodeTag(value)); }

			@Override public A decodeFrom(CompoundTag map) {
				if (!map.contains(name)) throw new IllegalArgumentException("No key " + name + " in " + map);
				return base.decodeTag(map.get(name));
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> base = this;
		return new MapCodec<>() {
			@Override public void encodeInto(Optional<A> value, CompoundTag map) { value.ifPresent(v -> map.put(name, base.encodeTag(v))); }
			@Override public Optional<A> decodeFrom(CompoundTag map) { return map.contains(name) ? Optional.of(base.decodeTag(map.get(name))) : Optional.empty(); }
		};
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		Codec<A> base = this;
		return new MapCodec<>() {
			@Override public void encodeInto(A value, CompoundTag map) { if (!java.util.Objects.equals(value, defaultValue)) map.put(name, base.encodeTag(value)); }
			@Override public A decodeFrom(CompoundTag map) { return map.contains(name) ? base.decodeTag(map.get(name)) : defaultValue; }
		};
	}
}
