/*
 * Tests discs from Etched and Music Disc Maker, both loaded by name through Game.start. mdm() and
 * etched() attach each mod's data component to a stack. songs() renders what Records.song reports
 * for each disc as title, duration in ticks and streaming flag. resend() reloads J's chunk and
 * counts client level events of one type at J, so playback restarts and stops can be counted on
 * the client.
 */
package com.lorvivik.discjockey.integration;

import static org.junit.jupiter.api.Assertions.*;

import com.kuronami.musicdiscmaker.MusicDiscMaker;
import com.kuronami.musicdiscmaker.component.CustomTrack;
import com.kuronami.musicdiscmaker.event.JukeboxDiscController;
import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.content.Records;
import gg.moonflower.etched.api.record.TrackData;
import gg.moonflower.etched.client.EtchedClientPlayback;
import gg.moonflower.etched.core.Etched;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

class StreamingTest {
    static final BlockPos J = new BlockPos(5, 64, -2);
    Game game = Game.start("etched", "music_disc_maker");
    ItemStack paper = etched(new ItemStack(Items.PAPER));

    static ItemStack mdm(String title, long ms, boolean radio) {
        var d = new ItemStack(MusicDiscMaker.CUSTOM_MUSIC_DISC.get());
        // The disc carries a length in milliseconds and a radio flag alongside its title.
        d.set(MusicDiscMaker.CUSTOM_TRACK.get(), new CustomTrack("u", title, ms, radio));
        return d;
    }

    static ItemStack etched(ItemStack d) {
        d.set(Etched.MUSIC.get(), new gg.moonflower.etched.common.component.MusicTrackComponent(List.of(new TrackData("u", "A", "T"))));
        return d;
    }

    String songs(ItemStack... discs) {
        // A disc that Records.song does not recognise shows as "-".
        return String.join("|", Arrays.stream(discs).map(d -> Records.song(game.level().registryAccess(), d).map(s -> s.title().getString() + s.durationTicks() + s.streaming()).orElse("-")).toList());
    }

    long resend() {
        game.level().setChunkLoaded(new ChunkPos(J), false);
        game.level().setChunkLoaded(new ChunkPos(J), true);
        // Returns the running total of matching events the client has seen, not only those caused
        // by this reload.
        return Minecraft.getInstance().levelEvents.stream().filter(e -> e.getType() == 1011 && e.getPos().equals(J)).count();
    }

    /** J14: both mods' discs are streams with title and length while the mods load. */
    @Test
    void discsAreIdentified() {
        // Worked trace: 1001 ms becomes 21 ticks and 1000 ms becomes 20. Radio or zero-length
        // discs, and the paper carrying Etched data titled "A - T", get the STREAM_SECONDS
        // default. A title of " " falls back to the disc's hover name.
        String f = DjConfig.STREAM_SECONDS.get() * 20 + "true|", blank = mdm("", 0, false).getHoverName().getString();
        assertEquals("S21true|S" + f + "S" + f + "A - T" + f + blank + "20true",
                songs(etched(mdm("S", 1001, false)), mdm("S", 1, true), mdm("S", 0, false), paper, mdm(" ", 1000, false)));
        // Starting again without either mod, neither disc counts as a song.
        game = Game.start();
        assertEquals("-|-", songs(mdm("S", 1001, false), paper));
    }

    /** J14: a stream plays by the stream clock; skip stops it; late listeners get music or stop. */
    @Test
    void streamPlaysAndStops() {
        var dj = game.join("Dj");
        var console = game.dj(dj, J.offset(0, 0, 2));
        var playback = console.playback;
        var disc = etched(mdm("S", 2000, false));
        Game.stock(console, disc);
        Game.card(console, disc);
        Game.use(dj, console.getBlockPos());
        game.tick(40);
        long stops = resend();
        // After 40 ticks the stream clock shows 39 elapsed ticks.
        assertEquals(39, console.elapsedTicks());
        assertEquals(20, ((com.lorvivik.discjockey.menu.StationMenu) dj.containerMenu).data.getInt("Elapsed")); // refreshed every 20 ticks
        // Both mods must report this disc as the one playing at J.
        assertTrue(Records.same(disc, EtchedClientPlayback.playing(J)) && Records.same(disc, JukeboxDiscController.streaming(game.level(), J)));
        // A 2000 ms disc lasts 40 ticks, so the current song is expected to end within one more
        // tick.
        game.tickUntil(1, () -> playback.current().isEmpty());
        game.tick(2);
        for (int i = 8; i < 16; i++) console.records.insertItem(i, new ItemStack(Items.MUSIC_DISC_13), false);
        playback.skip(dj, playback.currentPlaybackId().toString());
        assertTrue(JukeboxDiscController.streaming(game.level(), J).isEmpty() && Minecraft.getInstance().getSoundManager().active().isEmpty());
        // The chunk reload after the skip adds exactly two events compared with the earlier count.
        assertEquals(stops + 2, resend());
        assertTrue(EtchedClientPlayback.playing(J).isEmpty());
    }
}
