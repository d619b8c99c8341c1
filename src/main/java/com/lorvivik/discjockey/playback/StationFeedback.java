package com.lorvivik.discjockey.playback;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;

/** State colors shown for the console and the request terminal. */
public enum StationFeedback {
    CLOSED(0x63605B),
    READY(0x88B04B),
    PLAYING(0x82B7CF),
    WAITING(0xE3AD4E),
    ERROR(0xCF725D);

    public final int color;
    StationFeedback(int color) { this.color = color; }

    /**
     * Playback state decides first. Only idle states fall through to the pause switch and then to
     * setup problems.
     */
    public static StationFeedback console(ConsoleBlockEntity be) {
        return switch (be.playback.state) {
            case PLAYING -> PLAYING;
            case WAITING_FOR_RECORD, RETURNING -> WAITING;
            case ERROR -> ERROR;
            default -> !be.playbackEnabled() ? CLOSED : !be.setupProblem().isEmpty() ? ERROR : READY;
        };
    }

    /** Closed when requests are off; waiting while playback is paused or the queue is full. */
    public static StationFeedback terminal(ConsoleBlockEntity be) {
        // The order sets priority: closed outranks a setup error, which outranks paused or a full
        // queue. Otherwise the console's state applies.
        if (!be.settings.publicRequests || be.requestsDisabled()) return CLOSED;
        if (!be.setupProblem().isEmpty()) return ERROR;
        if (!be.playbackEnabled() || be.requests.queue.size() >= be.settings.requestLimit()) return WAITING;
        return console(be);
    }

    public static StationFeedback read(String name) {
        // Unknown names fall back to CLOSED rather than throwing.
        try { return valueOf(name); } catch (IllegalArgumentException ignored) { return CLOSED; }
    }
}
