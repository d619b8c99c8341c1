// Stand-in for FML's FMLCommonSetupEvent (the real game can't be had here).
package net.neoforged.fml.event.lifecycle;

import java.util.List;

import net.neoforged.fml.ModContainer;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
	public FMLCommonSetupEvent(ModContainer container, List<Runnable> work) {
		super(container, work);
	}
}
