// Stand-in for Minecraft's RegistryOps (the real game can't be had here).
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

/**
 * Unlike the game's RegistryOps, this class defines no DynamicOps methods that forward to the
 * delegate.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;
	private final HolderLookup.Provider lookupProvider;

	private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
		this.delegate = delegate;
		this.lookupProvider = lookupProvider;
	}

	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
		return new RegistryOps<>(delegate, lookupProvider);
	}

	public DynamicOps<T> delegate() { return delegate; }

	public HolderLookup.Provider lookupProvider() { return lookupProvider; }
}
