// Stand-in for Minecraft's Holder (the real game can't be had here).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
	T value();

	default boolean isBound() { return true; }

	default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

	default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

	default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

	static <T> Holder<T> direct(T value) { return new Direct<>(value); }

	record Direct<T>(T value) implements Holder<T> {
	}

	/**
	 * Key and value are set at construction, so it is never unbound; Minecraft's value() throws
	 * while unbound.
	 */
	final class Reference<T> implements Holder<T> {
		private final ResourceKey<T> key;
		private final T value;

		public Reference(ResourceKey<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public ResourceKey<T> key() { return key; }

		@Override public T value() { return value; }

		@Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

		@Override public boolean equals(Object o) { return o instanceof Reference<?> r && r.key.equals(key); }

		@Override public int hashCode() { return key.hashCode(); }

		@Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
	}
}
