// Stand-in for Minecraft's StreamCodec (the real game can't be had here).
package net.minecraft.network.codec;

import java.util.function.Function;

/**
 * Composite overloads here stop at four fields, while the game's StreamCodec has composite
 * overloads for more fields than that.
 */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
	static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return new StreamCodec<>() {
			@Override public V decode(B buffer) { return decoder.decode(buffer); }
			@Override public void encode(B buffer, V value) { encoder.encode(buffer, value); }
		};
	}

	static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return of((buffer, value) -> encoder.encode(value, buffer), decoder);
	}

	static <B, V> StreamCodec<B, V> unit(V value) {
		return of((buffer, v) -> {
			if (!v.equals(value)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
		}, buffer -> value);
	}

	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		StreamCodec<B, V> base = this;
		return of((buffer, value) -> base.encode(buffer, from.apply(value)), buffer -> to.apply(base.decode(buffer)));
	}

	@SuppressWarnings("unchecked")
	default <S extends B> StreamCodec<S, V> cast() {
		return (StreamCodec<S, V>) this;
	}

	static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
			Function<T1, C> constructor) {
		return of((buffer, value) -> codec1.encode(buffer, getter1.apply(value)), buffer -> constructor.apply(codec1.decode(buffer)));
	}

	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
			StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, java.util.function.BiFunction<T1, T2, C> constructor) {
		return of((buffer, value) -> {
			codec1.encode(buffer, getter1.apply(value));
			codec2.encode(buffer, getter2.apply(value));
		}, buffer -> {
			T1 v1 = codec1.decode(buffer);
			T2 v2 = codec2.decode(buffer);
			return constructor.apply(v1, v2);
		});
	}

	static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
			StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
			Function3<T1, T2, T3, C> constructor) {
		return of((buffer, value) -> {
			codec1.encode(buffer, getter1.apply(value));
			codec2.encode(buffer, getter2.apply(value));
			codec3.encode(buffer, getter3.apply(value));
		}, buffer -> {
			T1 v1 = codec1.decode(buffer);
			T2 v2 = codec2.decode(buffer);
			T3 v3 = codec3.decode(buffer);
			return constructor.apply(v1, v2, v3);
		});
	}

	static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
			StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
			StreamCodec<? super B, T4> codec4, Function<C, T4> getter4, Function4<T1, T2, T3, T4, C> constructor) {
		return of((buffer, value) -> {
			codec1.encode(buffer, getter1.apply(value));
			codec2.encode(buffer, getter2.apply(value));
			codec3.encode(buffer, getter3.apply(value));
			codec4.encode(buffer, getter4.apply(value));
		}, buffer -> {
			T1 v1 = codec1.decode(buffer);
			T2 v2 = codec2.decode(buffer);
			T3 v3 = codec3.decode(buffer);
			T4 v4 = codec4.decode(buffer);
			return constructor.apply(v1, v2, v3, v4);
		});
	}

	@FunctionalInterface
	interface StreamMemberEncoder<O, T> {
		void encode(T value, O buffer);
	}

	/**
	 * Function3 and Function4 are nested here, whereas the game's composite overloads take the
	 * datafixers Function3 and Function4 types.
	 */
	@FunctionalInterface
	interface Function3<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	@FunctionalInterface
	interface Function4<A, B, C, D, R> {
		R apply(A a, B b, C c, D d);
	}
}
