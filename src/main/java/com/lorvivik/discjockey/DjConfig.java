/*
 * Declares the mod's server config: four bounded integer settings built in one static block, with
 * the spec built last from the same builder. Values outside a range are rejected by the spec.
 */
package com.lorvivik.discjockey;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DjConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue MAX_REQUESTS;
    public static final ModConfigSpec.IntValue DELIVERY_TIMEOUT;
    public static final ModConfigSpec.IntValue REQUEST_EXPIRY;
    public static final ModConfigSpec.IntValue STREAM_SECONDS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        MAX_REQUESTS = builder.comment("Hard server limit for public requests at one station.")
                .defineInRange("maximumRequests", 64, 1, 256);
        // At 20 ticks per second, the default 6000 is five minutes and the range spans 10 seconds
        // to one hour.
        DELIVERY_TIMEOUT = builder.comment("Ticks before a delivery is flagged overdue. It is never automatically reordered.")
                .defineInRange("deliveryTimeoutTicks", 6000, 200, 72000);
        // The default 24000 ticks is twenty minutes, and the maximum of 1728000 ticks is one day.
        REQUEST_EXPIRY = builder.comment("Unplayed public requests expire and refund after this many world ticks.")
                .defineInRange("requestExpiryTicks", 24000, 1200, 1728000);
        STREAM_SECONDS = builder.comment("Playback window for Etched URL discs and live/unknown-length streams. Etched has no authoritative server-side duration. Known Music Disc Maker durations are used directly.")
                .defineInRange("streamPlaybackSeconds", 300, 10, 86400);
        // SPEC must be built after every define call, because defines added later would not be
        // part of it.
        SPEC = builder.build();
    }

    private DjConfig() {}
}
