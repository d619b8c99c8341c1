/*
 * Client-only subscriber on the mod event bus that wires up rendering. It registers the platter
 * and headphone models as standalone models, binds the station and playlist menu types to their
 * screens, and attaches renderers to the console, terminal and display controller block entities.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.DiscJockey;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "discjockey", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRegistration {
	@SubscribeEvent public static void models(ModelEvent.RegisterAdditional event) {
		// Calling the static method initialises the ConsoleRenderer class, which creates its
		// PLATTER and HEADPHONES PartialModel fields at this point.
		ConsoleRenderer.initModels();
		// These ids are the same ones ConsoleRenderer's PartialModels use, so the models it draws
		// through CachedBuffers are loaded.
		event.register(ModelResourceLocation.standalone(DiscJockey.id("block/platter")));
		event.register(ModelResourceLocation.standalone(DiscJockey.id("block/dj_headphones")));
	}
	@SubscribeEvent public static void screens(RegisterMenuScreensEvent event) {
		event.register(DiscJockey.STATION_MENU.get(), (menu, inventory, title) -> new StationScreen(menu, inventory, title));
		event.register(DiscJockey.PLAYLIST_MENU.get(), (menu, inventory, title) -> new PlaylistScreen(menu, inventory, title));
	}
	@SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerBlockEntityRenderer(DiscJockey.CONSOLE_ENTITY.get(), ConsoleRenderer::new);
		event.registerBlockEntityRenderer(DiscJockey.TERMINAL_ENTITY.get(), TerminalRenderer::new);
		event.registerBlockEntityRenderer(DiscJockey.DISPLAY_CONTROLLER_ENTITY.get(), DisplayControllerRenderer::new);
	}
}
