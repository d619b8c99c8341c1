/*
 * When a chunk is sent to a player while the Etched or music_disc_maker mod is present, replays
 * the playback state of console-locked jukeboxes in that chunk for that player alone. For each
 * locked jukebox with a loaded console, a RETURNING console stops the player's stream. A PLAYING
 * console holding a disc with the etched:music component has Etched's play packet built by
 * reflection and sent after the player's session is reset. Reflection failures are logged once per
 * run.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.playback.JukeboxCustody;
import com.lorvivik.discjockey.playback.PlaybackController;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "discjockey")
public final class EtchedListeners {
    private EtchedListeners() {}

    /**
     * Static, so that across all events only the first reflection failure is logged.
     */
    private static boolean warned;

    @SubscribeEvent
    public static void sent(ChunkWatchEvent.Sent event) {
        if (!ModList.get().isLoaded("etched") && !ModList.get().isLoaded("music_disc_maker")) return;
        // The lookup may give null when no such component is registered, and in that case playing
        // jukeboxes are skipped.
        DataComponentType<?> component = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse("etched:music"));
        for (BlockEntity entity : event.getChunk().getBlockEntities().values()) {
            if (!(entity instanceof JukeboxBlockEntity box)
                    || !((JukeboxCustody) box).discjockey$locked()) continue;
            BlockPos stationPos = ((JukeboxCustody) box).discjockey$consolePos();
            if (stationPos == null || !event.getLevel().isLoaded(stationPos)
                    || !(event.getLevel().getBlockEntity(stationPos) instanceof ConsoleBlockEntity station)) continue;
            // Returning stops the stream before any of the play checks run.
            if (station.playback.state == PlaybackController.State.RETURNING) {
                StreamingAudio.stopFor(event.getPlayer(), box);
                continue;
            }
            if (station.playback.state != PlaybackController.State.PLAYING
                    || component == null || !box.getTheItem().has(component)) continue;
            try {
                // The packet gets a copy of the disc, so the jukebox's own stack is not shared
                // with it.
                var packet = Class.forName("gg.moonflower.etched.common.network.play.ClientboundPlayBlockMusicPacket")
                        .getConstructor(ItemStack.class, BlockPos.class, UUID.class)
                        .newInstance(box.getTheItem().copy(), box.getBlockPos(), null);
                // The player's Etched session for this jukebox is reset before the new packet is
                // sent.
                StreamingAudio.resetEtchedSessionFor(event.getPlayer(), box);
                PacketDistributor.sendToPlayer(event.getPlayer(), (CustomPacketPayload) packet);
            } catch (ReflectiveOperationException e) {
                if (!warned) DiscJockey.LOGGER.warn("Etched late-listener packet unavailable", e);
                warned = true;
            }
        }
    }
}
