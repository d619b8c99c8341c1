// Stand-in for Minecraft's RegistryAccess (the real game can't be had here).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
	public static final RegistryAccess BUILTIN = new RegistryAccess();
	/**
	 * Same object as BUILTIN; vanilla EMPTY holds no registries.
	 */
	public static final RegistryAccess EMPTY = BUILTIN;

	protected RegistryAccess() {}

	@SuppressWarnings("unchecked")
	public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
		// Never empty here; vanilla returns an empty Optional for unknown keys.
		return Optional.of(BuiltInRegistries.registry((ResourceKey<? extends Registry<E>>) key));
	}

	public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>registry(key).orElseThrow();
	}

	@Override
	public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
		Registry<T> registry = this.<T>registryOrThrow(key);
		return Optional.of(new HolderLookup.RegistryLookup<T>() {
			@Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }

			@Override public Optional<Holder.Reference<T>> get(ResourceKey<T> id) { return registry.getHolder(id); }

			@Override
			public Stream<Holder.Reference<T>> listElements() {
				return registry.keySet().stream().map(id -> registry.getHolder(id).orElseThrow());
			}
		});
	}
}
