/*
 * Supplies one line of station text to a Create Display Link, with each instance fixed to a single
 * Reading chosen at construction. The link's source block entity is resolved to a console through
 * StationInformation, which the goggle tooltips also use, and the reading then selects which value
 * to format. The line refreshes passively every 20 ticks.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.playback.PlaybackController;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/** Exposes station data to Create Display Links. */
public final class StationDisplaySource extends SingleLineDisplaySource {
    /**
     * Each constant also picks a translation key in getName, so renaming one changes its key.
     */
    public enum Reading { NOW_PLAYING, UP_NEXT, QUEUE_LENGTH, PLAYBACK_STATUS, VENUE_NAME, TIME_REMAINING }

    private final Reading reading;

    public StationDisplaySource(Reading reading) {
        this.reading = reading;
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        var station = StationInformation.resolve(context.getSourceBlockEntity());
        if (station == null) return Component.translatable("discjockey.info.unavailable");
        return switch (reading) {
            // A set but non-playing song still shows as none; copy() produces the MutableComponent
            // that provideLine must return.
            case NOW_PLAYING -> StationInformation.title(station,
                    station.playback.state == PlaybackController.State.PLAYING ? station.playback.current() : ItemStack.EMPTY).copy();
            case UP_NEXT -> StationInformation.title(station, station.playback.nextSong()).copy();
            case QUEUE_LENGTH -> Component.literal(Integer.toString(station.requests.queue.size()));
            case PLAYBACK_STATUS -> Component.literal(station.playback.status);
            case VENUE_NAME -> Component.literal(station.settings.name);
            // This is 0 unless playing and never negative; for example, duration 2400 with elapsed
            // 600 gives 1800 ticks, which displays as 1:30.
            case TIME_REMAINING -> Component.literal(StationInformation.time(
                    station.playback.state != PlaybackController.State.PLAYING ? 0
                            : Math.max(0, StationInformation.durationTicks(station)
                            - StationInformation.elapsedTicks(station))));
        };
    }

    @Override
    public Component getName() {
        // For example, TIME_REMAINING becomes the key discjockey.display.time_remaining.
        return Component.translatable("discjockey.display." + reading.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        // 20 ticks is once per second, which matches the seconds resolution of the time readings.
        return 20;
    }
}
