// Stand-in for NeoForge's DeferredHolder (the real game can't be had here).
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	private final ResourceKey<? extends Registry<R>> registryKey;
	private final ResourceLocation id;
	private R value;

	protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
		this.registryKey = registryKey;
		this.id = id;
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
		return new DeferredHolder<>(registryKey, id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get() {
		if (value == null) {
			R found = BuiltInRegistries.registry(registryKey).get(id);
			// An unbound id throws IllegalStateException here, whereas NeoForge's DeferredHolder
			// throws NullPointerException with the same message.
			if (found == null) throw new IllegalStateException("Trying to access unbound value: " + id);
			value = found;
		}
		return (T) value;
	}

	@Override
	public R value() { return get(); }

	public ResourceLocation getId() { return id; }

	public ResourceKey<R> getKey() { return ResourceKey.create(registryKey, id); }

	@Override
	public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(getKey()); }

	public ResourceKey<? extends Registry<R>> getRegistryKey() { return registryKey; }

	@Override
	public boolean isBound() {
		return value != null || BuiltInRegistries.registry(registryKey).get(id) != null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeferredHolder<?, ?> other && other.registryKey.equals(registryKey) && other.id.equals(id);
	}

	@Override
	public int hashCode() { return registryKey.hashCode() * 31 + id.hashCode(); }

	@Override
	public String toString() { return "DeferredHolder{" + id + "}"; }
}
