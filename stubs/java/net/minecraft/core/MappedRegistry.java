// Stand-in for Minecraft's MappedRegistry (the real game can't be had here).
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	@Override public ResourceKey<? extends Registry<T>> key() { return key; }

	@Override public T get(ResourceLocation id) { return id == null ? null : byId.get(id); }

	@Override public ResourceLocation getKey(T value) { return byValue.get(value); }

	@Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

	@Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

	@Override
	public synchronized void registerEntry(ResourceLocation id, T value) {
		// Accepts entries at any time, since this stub has no frozen state; vanilla MappedRegistry
		// throws once the registry is frozen.
		if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
		byId.put(id, value);
		byValue.put(value, id);
	}

	public int size() { return byId.size(); }

	@Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

	@Override public String toString() { return "Registry[" + key.location() + "]"; }
}
