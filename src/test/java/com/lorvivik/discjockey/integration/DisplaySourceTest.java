/*
 * Checks the Create Display Link sources and the goggle tooltips of the console, the terminal and
 * the display controller. play() stocks three records, loads a card with two of them, places a
 * terminal at T, uses the link on the given positions, and waits until the console reports 100
 * elapsed ticks. read() joins the first line from each console display source, and goggles() joins
 * the client tooltip lines.
 */
package com.lorvivik.discjockey.integration;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

class DisplaySourceTest {
    static final BlockPos C = new BlockPos(5, 64, 0), T = C.offset(12, 0, 0);
    Game game = Game.start();
    net.minecraft.server.level.ServerPlayer dj = game.join("Dj");
    ConsoleBlockEntity console = game.dj(dj, C);

    void play(BlockPos... linked) {
        ItemStack cat = new ItemStack(Items.MUSIC_DISC_CAT), far = new ItemStack(Items.MUSIC_DISC_FAR);
        Game.stock(console, cat, far, new ItemStack(Items.MUSIC_DISC_MALL));
        Game.card(console, cat, far);
        Game.place(dj, new ItemStack(DiscJockey.TERMINAL_ITEM.get()), T, Direction.NORTH);
        Game.hold(dj, new ItemStack(DiscJockey.LINK.get()));
        for (var pos : linked) Game.use(dj, pos);
        game.tickUntil(200, () -> console.elapsedTicks() == 100);
    }

    /**
     * Every source gets a context whose target is T. Only the source position changes between
     * calls.
     */
    String read(BlockPos pos) {
        return String.join("|", DisplaySource.getAll(DiscJockey.CONSOLE.get()).stream()
                .map(s -> s.provideText(new DisplayLinkContext(game.level(), pos, T), null).get(0).getString()).toList());
    }

    String goggles(BlockPos pos, boolean sneak) {
        var lines = new ArrayList<net.minecraft.network.chat.Component>();
        ((IHaveGoggleInformation) Minecraft.getInstance().level.getBlockEntity(pos)).addToGoggleTooltip(lines, sneak);
        return String.join("|", lines.stream().map(c -> c.getString().trim()).toList());
    }

    /** J12: Display Link lines from a console or its paired terminal, else "Unavailable". */
    @Test
    void displayLinkReadsStation() {
        // The sixth terminal source, index 5, must be the one named "Time Remaining".
        assertEquals("Time Remaining", DisplaySource.getAll(DiscJockey.TERMINAL.get()).get(5).getName().getString());
        play(C);
        // The console has six sources, so an unpaired terminal or an empty position reads six
        // "Unavailable" lines.
        String no = "Unavailable|".repeat(5) + "Unavailable", on = "C418 - cat|C418 - mall|1|Now playing|The Brass Turntable|3:00";
        assertEquals(no + no, read(T) + read(C.offset(0, 0, -2)));
        // The link is still held from play(), so this pairs T with the console. From then on T
        // reads exactly like C.
        Game.use(dj, T);
        console.requests.accept(dj, new ItemStack(Items.MUSIC_DISC_MALL));
        assertEquals(on + on, read(C) + read(T));
        game.level().setChunkLoaded(new ChunkPos(0, -1), false);
        game.tick(1);
        // After chunk (0,-1) is unloaded and one tick passes, the terminal reads "Nothing" first,
        // mentions "unloaded" further on, and ends at 0:00.
        assertTrue(read(T).matches("Nothing\\|.*unloaded.*\\|0:00"));
    }

    /** J13: goggles on console (details if sneaking), terminal (cached if console unreachable) and controller. */
    @Test
    void gogglesDescribeStation() {
        play(C, T);
        String live = "DJ Station|Venue: The Brass Turntable|Now: C418 - cat|Next: C418 - far|Queue: 0 / 16|Status: Now playing";
        // 100 elapsed ticks at 20 ticks a second show as 0:05.
        assertEquals(live + "|Time: 0:05 / 3:05", goggles(C, false));
        // With sneak, the paired terminal adds request and delivery lines to the console's
        // tooltip.
        assertEquals(goggles(C, false) + "|Requests: Open|Deliveries: 0", goggles(T, true));
        Game.place(dj, new ItemStack(DiscJockey.DISPLAY_CONTROLLER_ITEM.get()), C.west(), Direction.NORTH);
        game.tick(1);
        assertEquals("Display Storage: 0/64|Items away or queued: 0", goggles(C.west(), true));
        // Chunk (0,0) holds the console at x 5, z 0. After a client tick the terminal shows only
        // its cached lines, without time, requests or deliveries.
        game.level().setChunkLoaded(new ChunkPos(0, 0), false);
        Minecraft.getInstance().tick();
        assertEquals(live, goggles(T, true));
    }
}
