// Stand-in for Minecraft's Registry (the real game can't be had here).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	T get(ResourceLocation id);

	ResourceLocation getKey(T value);

	boolean containsKey(ResourceLocation id);

	Set<ResourceLocation> keySet();

	void registerEntry(ResourceLocation id, T value);

	default T get(ResourceKey<T> key) {
		return get(key.location());
	}

	default boolean containsKey(ResourceKey<T> key) {
		return containsKey(key.location());
	}

	default Stream<T> stream() {
		return StreamSupport.stream(spliterator(), false);
	}

	default Holder<T> wrapAsHolder(T value) {
		ResourceLocation id = getKey(value);
		return id == null ? Holder.direct(value) : new Holder.Reference<>(ResourceKey.create(key(), id), value);
	}

	default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
		T value = get(key.location());
		// Builds a fresh Reference on every call, where vanilla hands back the single Reference
		// stored for that entry.
		return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
	}

	default Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
		return getHolder(ResourceKey.create(key(), id));
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		registry.registerEntry(id, value);
		return value;
	}

	static <V, T extends V> T register(Registry<V> registry, String id, T value) {
		return register(registry, ResourceLocation.parse(id), value);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		return register(registry, key.location(), value);
	}
}
