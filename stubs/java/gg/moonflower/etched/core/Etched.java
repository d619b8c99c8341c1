// Stand-in for Etched's mod class (the real game can't be had here).
package gg.moonflower.etched.core;

import gg.moonflower.etched.client.EtchedClientPlayback;
import gg.moonflower.etched.common.component.MusicTrackComponent;
import gg.moonflower.etched.common.item.EtchedMusicDiscItem;
import gg.moonflower.etched.common.network.play.ClientboundPlayBlockMusicPacket;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Etched.MOD_ID)
public class Etched {
	public static final String MOD_ID = "etched";

	private static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MOD_ID);
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

	public static final DeferredHolder<DataComponentType<?>, DataComponentType<MusicTrackComponent>> MUSIC = COMPONENTS.register("music",
			() -> DataComponentType.<MusicTrackComponent>builder().persistent(MusicTrackComponent.CODEC)
					.networkSynchronized(MusicTrackComponent.STREAM_CODEC).build());
	public static final DeferredItem<EtchedMusicDiscItem> ETCHED_MUSIC_DISC = ITEMS.register("etched_music_disc",
			() -> new EtchedMusicDiscItem(new Item.Properties().stacksTo(1)));

	public Etched(IEventBus modEventBus) {
		COMPONENTS.register(modEventBus);
		ITEMS.register(modEventBus);
		modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1").playToClient(
				ClientboundPlayBlockMusicPacket.TYPE, ClientboundPlayBlockMusicPacket.CODEC,
				(packet, context) -> context.enqueueWork(() -> EtchedClientPlayback.handle(packet))));
	}
}
