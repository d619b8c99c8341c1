// Stand-in for NeoForge's ICapabilityProvider (the real game can't be had here).
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
	T getCapability(O object, C context);
}
