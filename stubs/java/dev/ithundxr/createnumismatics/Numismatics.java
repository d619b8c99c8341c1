// Stand-in for Create: Numismatics' mod class (the real game can't be had here).
package dev.ithundxr.createnumismatics;

import dev.ithundxr.createnumismatics.content.backend.GlobalBankManager;
import dev.ithundxr.createnumismatics.registry.NumismaticsItems;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Numismatics.MOD_ID)
public class Numismatics {
	public static final String MOD_ID = "numismatics";
	public static final GlobalBankManager BANK = new GlobalBankManager();

	public Numismatics(IEventBus modEventBus) {
		NumismaticsItems.register(modEventBus);
	}

	public static ResourceLocation asResource(String path) {
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}
}
