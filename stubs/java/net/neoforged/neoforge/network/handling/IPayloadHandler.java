// Stand-in for NeoForge's IPayloadHandler (the real game can't be had here).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
	void handle(T payload, IPayloadContext context);
}
