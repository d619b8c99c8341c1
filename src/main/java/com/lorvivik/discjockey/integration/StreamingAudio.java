/*
 * Stops or resets jukebox stream audio for the Etched and Music Disc Maker mods, acting only on
 * whichever of them is loaded. Etched is reached through this mod's ResetEtchedAudio packet and a
 * vanilla level event, while Music Disc Maker is reached entirely through reflection. stop targets
 * everyone, and stopFor targets a single player for a disc that Records marks as streaming. One
 * shared warned flag makes only the first reflective failure from either method get logged.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.content.RecordProvider;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.network.DjPackets;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

/** Optional-mod reflection shims for Etched and Music Disc Maker stream audio. */
public final class StreamingAudio {
    private static final int STOP_JUKEBOX = 1011;
    /**
     * The radius is in blocks, measured from the jukebox's block centre.
     */
    private static final int LISTENING_RADIUS = 64;
    private static boolean warned;

    /** Tells nearby players to reset their Etched audio session for this jukebox. */
    public static void resetEtchedSession(JukeboxBlockEntity jukebox, ItemStack record) {
        // Returns early for non-Etched records or a client-side level, since only a server level
        // can send packets.
        if (!isEtchedRecord(record) || !(jukebox.getLevel() instanceof ServerLevel level)) return;
        var position = jukebox.getBlockPos();
        // A null excluded player means every player within the radius receives the packet.
        PacketDistributor.sendToPlayersNear(level, null, position.getX() + 0.5, position.getY() + 0.5,
                position.getZ() + 0.5, LISTENING_RADIUS, new DjPackets.ResetEtchedAudio(position));
    }

    /** Resets the Etched audio session for one player only. */
    public static void resetEtchedSessionFor(ServerPlayer player, JukeboxBlockEntity jukebox) {
        if (!isEtchedRecord(jukebox.getTheItem())) return;
        PacketDistributor.sendToPlayer(player, new DjPackets.ResetEtchedAudio(jukebox.getBlockPos()));
    }

    private static boolean isEtchedRecord(ItemStack record) {
        if (!ModList.get().isLoaded("etched")) return false;
        // The lookup is by id, so a null result means Etched has not registered that component
        // type.
        DataComponentType<?> music = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse("etched:music"));
        return music != null && record.has(music);
    }

    /** Stops stream audio of the jukebox for everyone. */
    public static void stop(JukeboxBlockEntity jukebox) {
        // This reads the jukebox's current item, so if the jukebox is already empty no reset
        // packet goes out.
        resetEtchedSession(jukebox, jukebox.getTheItem());
        try {
            // Music Disc Maker is told the jukebox content changed to an empty stack; the class is
            // looked up by name only when the mod is loaded.
            if (ModList.get().isLoaded("music_disc_maker"))
                Class.forName("com.kuronami.musicdiscmaker.event.JukeboxDiscController")
                        .getMethod("onContentChanged", Level.class, BlockPos.class, ItemStack.class)
                        .invoke(null, jukebox.getLevel(), jukebox.getBlockPos(), ItemStack.EMPTY);
        } catch (ReflectiveOperationException exception) {
            // Logs the stack trace once; every later failure from stop or stopFor is then silent.
            if (!warned) DiscJockey.LOGGER.warn("Optional streaming stop hook unavailable", exception);
            warned = true;
        }
        // Broadcasts the level event to the whole server level at the jukebox position.
        if (ModList.get().isLoaded("etched") && jukebox.getLevel() instanceof ServerLevel level)
            level.levelEvent(STOP_JUKEBOX, jukebox.getBlockPos(), 0);
    }

    /** Stops stream audio of the jukebox for one player only. */
    public static void stopFor(ServerPlayer player, JukeboxBlockEntity jukebox) {
        // Unlike stop, this returns early unless Records identifies the disc as streaming; an
        // unrecognized item counts as not streaming.
        if (!Records.song(jukebox.getLevel().registryAccess(), jukebox.getTheItem()).map(RecordProvider.Song::streaming).orElse(false))
            return;
        resetEtchedSessionFor(player, jukebox);
        try {
            if (ModList.get().isLoaded("music_disc_maker")) {
                // The stop payload is built for the position and sent through the NETWORK
                // service's sendToPlayer, with the method resolved by its ModPayload parameter
                // type.
                Object payload = Class.forName("com.kuronami.musicdiscmaker.network.StopDiscPayload")
                        .getConstructor(BlockPos.class).newInstance(jukebox.getBlockPos());
                Field network = Class.forName("com.kuronami.musicdiscmaker.platform.Services").getField("NETWORK");
                network.getType().getMethod("sendToPlayer", ServerPlayer.class,
                        Class.forName("com.kuronami.musicdiscmaker.network.ModPayload"))
                        .invoke(network.get(null), player, payload);
            }
        } catch (ReflectiveOperationException exception) {
            if (!warned) DiscJockey.LOGGER.warn("Optional streaming late-listener stop unavailable", exception);
            warned = true;
        }
        // The event goes straight to this player's connection; the false argument means it is not
        // marked as global.
        if (ModList.get().isLoaded("etched")) player.connection.send(new ClientboundLevelEventPacket(
                STOP_JUKEBOX, jukebox.getBlockPos(), 0, false));
    }

    private StreamingAudio() {
    }
}
