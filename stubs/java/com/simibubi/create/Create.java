// Stand-in for Create's mod class (the real game can't be had here).
package com.simibubi.create;

import com.simibubi.create.content.logistics.packagerLink.GlobalLogisticsManager;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Create.ID)
public class Create {
	public static final String ID = "create";
	public static final GlobalLogisticsManager LOGISTICS = new GlobalLogisticsManager();

	/**
	 * Registers only blocks, items and block entity types, far less than Create's own setup.
	 */
	public Create(IEventBus modEventBus) {
		AllBlocks.register(modEventBus);
		AllItems.register(modEventBus);
		AllBlockEntityTypes.register(modEventBus);
	}

	public static ResourceLocation asResource(String path) {
		return ResourceLocation.fromNamespaceAndPath(ID, path);
	}
}
