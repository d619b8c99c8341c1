// Stand-in for FML's FMLClientSetupEvent (the real game can't be had here).
package net.neoforged.fml.event.lifecycle;

import java.util.List;

import net.neoforged.fml.ModContainer;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
	public FMLClientSetupEvent(ModContainer container, List<Runnable> work) {
		super(container, work);
	}
}
