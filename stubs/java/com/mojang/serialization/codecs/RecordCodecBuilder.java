// Stand-in for DataFixerUpper's RecordCodecBuilder (the real game can't be had here).
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		return mapCodec(builder).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		return builder.apply(new Instance<>()).codec;
	}

	public static <O> Instance<O> instance() {
		return new Instance<>();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
		return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
			@Override
			public void encodeInto(O value, CompoundTag map) {
				for (RecordCodecBuilder field : fields) field.codec.encodeInto(field.getter.apply(value), map);
			}

			// Reads fields in order and throws on the first missing or bad one, where
			// DataFixerUpper's decoder returns an error DataResult instead.
			@Override
			public O decodeFrom(CompoundTag map) {
				Object[] values = new Object[fields.size()];
				for (int i = 0; i < values.length; i++) values[i] = fields.get(i).codec.decodeFrom(map);
				return constructor.apply(values);
			}
		});
	}

	/**
	 * Offers group for one to six fields only; DataFixerUpper's Instance.group accepts many more.
	 */
	public static final class Instance<O> {
		private Instance() {}

		public RecordCodecBuilder<O, O> point(O value) {
			return build(List.of(), values -> value);
		}

		public <A> P1<O, A> group(RecordCodecBuilder<O, A> f1) {
			return new P1<>(f1);
		}

		public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2) {
			return new P2<>(f1, f2);
		}

		public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3) {
			return new P3<>(f1, f2, f3);
		}

		public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3, RecordCodecBuilder<O, D> f4) {
			return new P4<>(f1, f2, f3, f4);
		}

		public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3, RecordCodecBuilder<O, D> f4, RecordCodecBuilder<O, E> f5) {
			return new P5<>(f1, f2, f3, f4, f5);
		}

		public <A, B, C, D, E, F> P6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3, RecordCodecBuilder<O, D> f4, RecordCodecBuilder<O, E> f5, RecordCodecBuilder<O, F> f6) {
			return new P6<>(f1, f2, f3, f4, f5, f6);
		}
	}

	public static final class P1<O, A> {
		private final RecordCodecBuilder<O, A> f1;

		private P1(RecordCodecBuilder<O, A> f1) {
			this.f1 = f1;
		}

		/**
		 * The instance argument is ignored in every apply here, whereas DataFixerUpper builds the
		 * result through it.
		 */
		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<A, O> function) {
			return build(List.of(f1), v -> function.apply((A) v[0]));
		}
	}

	public static final class P2<O, A, B> {
		private final RecordCodecBuilder<O, A> f1; private final RecordCodecBuilder<O, B> f2;

		private P2(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2) {
			this.f1 = f1; this.f2 = f2;
		}

		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, F2<A, B, O> function) {
			return build(List.of(f1, f2), v -> function.apply((A) v[0], (B) v[1]));
		}
	}

	@FunctionalInterface
	public interface F2<A, B, R> {
		R apply(A a, B b);
	}

	public static final class P3<O, A, B, C> {
		private final RecordCodecBuilder<O, A> f1; private final RecordCodecBuilder<O, B> f2; private final RecordCodecBuilder<O, C> f3;

		private P3(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3) {
			this.f1 = f1; this.f2 = f2; this.f3 = f3;
		}

		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, F3<A, B, C, O> function) {
			return build(List.of(f1, f2, f3), v -> function.apply((A) v[0], (B) v[1], (C) v[2]));
		}
	}

	@FunctionalInterface
	public interface F3<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	public static final class P4<O, A, B, C, D> {
		private final RecordCodecBuilder<O, A> f1; private final RecordCodecBuilder<O, B> f2; private final RecordCodecBuilder<O, C> f3; private final RecordCodecBuilder<O, D> f4;

		private P4(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3, RecordCodecBuilder<O, D> f4) {
			this.f1 = f1; this.f2 = f2; this.f3 = f3; this.f4 = f4;
		}

		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, F4<A, B, C, D, O> function) {
			return build(List.of(f1, f2, f3, f4), v -> function.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
		}
	}

	@FunctionalInterface
	public interface F4<A, B, C, D, R> {
		R apply(A a, B b, C c, D d);
	}

	public static final class P5<O, A, B, C, D, E> {
		private final RecordCodecBuilder<O, A> f1; private final RecordCodecBuilder<O, B> f2; private final RecordCodecBuilder<O, C> f3; private final RecordCodecBuilder<O, D> f4; private final RecordCodecBuilder<O, E> f5;

		private P5(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3, RecordCodecBuilder<O, D> f4, RecordCodecBuilder<O, E> f5) {
			this.f1 = f1; this.f2 = f2; this.f3 = f3; this.f4 = f4; this.f5 = f5;
		}

		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, F5<A, B, C, D, E, O> function) {
			return build(List.of(f1, f2, f3, f4, f5), v -> function.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
		}
	}

	@FunctionalInterface
	public interface F5<A, B, C, D, E, R> {
		R apply(A a, B b, C c, D d, E e);
	}

	public static final class P6<O, A, B, C, D, E, F> {
		private final RecordCodecBuilder<O, A> f1; private final RecordCodecBuilder<O, B> f2; private final RecordCodecBuilder<O, C> f3; private final RecordCodecBuilder<O, D> f4; private final RecordCodecBuilder<O, E> f5; private final RecordCodecBuilder<O, F> f6;

		private P6(RecordCodecBuilder<O, A> f1, RecordCodecBuilder<O, B> f2, RecordCodecBuilder<O, C> f3, RecordCodecBuilder<O, D> f4, RecordCodecBuilder<O, E> f5, RecordCodecBuilder<O, F> f6) {
			this.f1 = f1; this.f2 = f2; this.f3 = f3; this.f4 = f4; this.f5 = f5; this.f6 = f6;
		}

		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, F6<A, B, C, D, E, F, O> function) {
			return build(List.of(f1, f2, f3, f4, f5, f6), v -> function.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
		}
	}

	@FunctionalInterface
	public interface F6<A, B, C, D, E, F, R> {
		R apply(A a, B b, C c, D d, E e, F f);
	}
}
