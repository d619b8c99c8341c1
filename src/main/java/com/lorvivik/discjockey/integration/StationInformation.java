/*
 * Provides read-only station views that are shared by the display sources and the goggle tooltips.
 * resolve turns a console or terminal block entity into the console to read from, and title, time
 * and durationTicks format its song data. goggles builds a tooltip from a live console, while
 * terminalGoggles builds one only from the text a terminal has cached. Every tooltip row goes
 * through line, which renders a gray translated label and an aqua value under an indented gold
 * header.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import com.lorvivik.discjockey.content.RecordProvider;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.playback.PlaybackController;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Shared read-only station data for Display Link providers and Smart Goggles. */
public final class StationInformation {
    private StationInformation() {
    }

    /**
     * Terminals delegate to resolveForDisplay; any other block entity, including null, yields
     * null.
     */
    public static ConsoleBlockEntity resolve(BlockEntity source) {
        return source instanceof ConsoleBlockEntity console ? console
                : source instanceof TerminalBlockEntity terminal ? terminal.resolveForDisplay() : null;
    }

    /**
     * An empty stack shows the translated none text instead of a record title.
     */
    public static Component title(ConsoleBlockEntity station, ItemStack song) {
        return song.isEmpty() ? Component.translatable("discjockey.info.none")
                : Records.title(station.getLevel().registryAccess(), song);
    }

    public static int elapsedTicks(ConsoleBlockEntity station) {
        return station.elapsedTicks();
    }

    /**
     * Returns 0 when Records does not recognize the current stack as a song.
     */
    public static int durationTicks(ConsoleBlockEntity station) {
        return Records.song(station.getLevel().registryAccess(), station.playback.current())
                .map(RecordProvider.Song::durationTicks).orElse(0);
    }

    /**
     * Fractional seconds are truncated and negative ticks count as 0; 1250 ticks gives 62 s, shown
     * as 1:02. Minutes never roll over into hours, so 4000 s is shown as 66:40.
     */
    public static String time(int ticks) {
        int seconds = Math.max(0, ticks) / 20;
        return seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
    }

    /**
     * The result is true in every case; a null station still gets the header plus an unavailable
     * status row.
     */
    public static boolean goggles(ConsoleBlockEntity station, List<Component> tooltip, boolean detailed) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("discjockey.goggles.title").withStyle(ChatFormatting.GOLD)));
        if (station == null) {
            line(tooltip, "status", Component.translatable("discjockey.info.unavailable"));
            return true;
        }
        line(tooltip, "venue", Component.literal(station.settings.name));
        line(tooltip, "now", title(station, station.playback.state == PlaybackController.State.PLAYING
                ? station.playback.current() : ItemStack.EMPTY));
        line(tooltip, "next", title(station, station.playback.nextSong()));
        // Shows the queued request count against the configured request limit.
        line(tooltip, "queue", Component.literal(station.requests.queue.size() + " / "
                + station.settings.requestLimit()));
        line(tooltip, "status", Component.literal(station.playback.status));
        // The elapsed and total time row appears only while the station is playing.
        if (station.playback.state == PlaybackController.State.PLAYING)
            line(tooltip, "time", Component.literal(time(elapsedTicks(station)) + " / "
                    + time(durationTicks(station))));
        if (detailed) {
            // Requests show as open only when public requests are enabled and the station has not
            // disabled them.
            line(tooltip, "requests", Component.translatable(station.settings.publicRequests
                    && !station.requestsDisabled() ? "discjockey.info.open" : "discjockey.info.closed"));
            // An empty problem string means no setup row is added.
            String problem = station.setupProblem();
            if (!problem.isEmpty()) line(tooltip, "setup", Component.literal(problem));
            line(tooltip, "deliveries", Component.literal(Integer.toString(station.logistics.deliveries().size())));
        }
        return true;
    }

    public static boolean terminalGoggles(TerminalBlockEntity terminal, List<Component> tooltip) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("discjockey.goggles.title").withStyle(ChatFormatting.GOLD)));
        // The venue row is skipped when its cached text is empty, but the other rows are always
        // added, even when their text is blank.
        if (!terminal.cachedVenue.isEmpty()) line(tooltip, "venue", Component.literal(terminal.cachedVenue));
        line(tooltip, "now", Component.literal(terminal.cachedNow));
        line(tooltip, "next", Component.literal(terminal.cachedNext));
        line(tooltip, "queue", Component.literal(terminal.cachedQueue + " / " + terminal.cachedLimit));
        line(tooltip, "status", Component.literal(terminal.cachedStatus));
        return true;
    }

    /**
     * The leading four spaces line every row up under the header.
     */
    private static void line(List<Component> tooltip, String key, Component value) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("discjockey.goggles." + key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ")).append(value.copy().withStyle(ChatFormatting.AQUA)));
    }
}
