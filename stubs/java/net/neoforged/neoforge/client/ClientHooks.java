// Stand-in for NeoForge's ClientHooks (the real game can't be had here).
package net.neoforged.neoforge.client;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientHooks {
	private static final Set<ModelResourceLocation> ADDITIONAL_MODELS = new LinkedHashSet<>();

	public static void fireRegistration(IEventBus modBus) {
		modBus.post(new RegisterMenuScreensEvent());
		modBus.post(new EntityRenderersEvent.RegisterRenderers());
		modBus.post(new ModelEvent.RegisterAdditional(ADDITIONAL_MODELS));
	}

	private ClientHooks() {
	}
}
