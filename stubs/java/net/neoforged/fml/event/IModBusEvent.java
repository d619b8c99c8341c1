// Stand-in for FML's IModBusEvent marker (the real game can't be had here).
package net.neoforged.fml.event;

public interface IModBusEvent {
}
