// Stand-in for Music Disc Maker's mod class (the real game can't be had here).
package com.kuronami.musicdiscmaker;

import com.kuronami.musicdiscmaker.component.CustomTrack;
import com.kuronami.musicdiscmaker.event.JukeboxDiscController;
import com.kuronami.musicdiscmaker.item.CustomMusicDiscItem;
import com.kuronami.musicdiscmaker.network.StopDiscPayload;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.neoforged.fml.ModList;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(MusicDiscMaker.MOD_ID)
public class MusicDiscMaker {
	public static final String MOD_ID = "music_disc_maker";

	private static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MOD_ID);
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

	public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomTrack>> CUSTOM_TRACK = COMPONENTS.register("custom_track",
			() -> DataComponentType.<CustomTrack>builder().persistent(CustomTrack.CODEC)
					.networkSynchronized(CustomTrack.STREAM_CODEC).build());
	public static final DeferredItem<CustomMusicDiscItem> CUSTOM_MUSIC_DISC = ITEMS.register("custom_music_disc",
			() -> new CustomMusicDiscItem(new Item.Properties().stacksTo(1)));

	public MusicDiscMaker(IEventBus modEventBus) {
		COMPONENTS.register(modEventBus);
		ITEMS.register(modEventBus);
		// Streams start and stop with the record in a jukebox, while this mod counts as loaded.
		JukeboxBlockEntity.ITEM_HOOKS.add((box, stack) -> {
			if (ModList.get().isLoaded(MOD_ID)) JukeboxDiscController.onContentChanged(box.getLevel(), box.getBlockPos(), stack);
		});
		// The client stops the stream it plays at that jukebox.
		modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1").playToClient(
				StopDiscPayload.TYPE, StopDiscPayload.CODEC,
				(payload, context) -> context.enqueueWork(() -> JukeboxDiscController.onContentChanged(
						context.player().level(), payload.pos(), ItemStack.EMPTY))));
	}
}
