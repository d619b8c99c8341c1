// Stand-in for DataFixerUpper's MapCodec (the real game can't be had here).
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * Encodes into NBT compounds only, while DataFixerUpper's MapCodec works through any DynamicOps
 * and reports decode failures as a DataResult instead of throwing.
 */
public abstract class MapCodec<A> {
	public abstract void encodeInto(A value, CompoundTag map);

	public abstract A decodeFrom(CompoundTag map);

	public static <A> MapCodec<A> unit(A value) {
		return unit(() -> value);
	}

	public static <A> MapCodec<A> unit(Supplier<A> value) {
		return new MapCodec<>() {
			@Override public void encodeInto(A v, CompoundTag map) {}
			@Override public A decodeFrom(CompoundTag map) { return value.get(); }
		};
	}

	public Codec<A> codec() {
		return Codec.of(value -> {
			CompoundTag map = new CompoundTag();
			encodeInto(value, map);
			return map;
		}, (Tag tag) -> {
			if (!(tag instanceof CompoundTag map)) throw new IllegalArgumentException("Not a compound: " + tag);
			return decodeFrom(map);
		});
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		MapCodec<A> base = this;
		return new MapCodec<>() {
			@Override public void encodeInto(S value, CompoundTag map) { base.encodeInto(from.apply(value), map); }
			@Override public S decodeFrom(CompoundTag map) { return to.apply(base.decodeFrom(map)); }
		};
	}
}
