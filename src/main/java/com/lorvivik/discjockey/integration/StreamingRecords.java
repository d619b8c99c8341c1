/*
 * Identifies stream discs from Music Disc Maker and Etched for Records by reading their data
 * components reflectively, then returns a title, a duration in ticks and a streaming flag.
 * register adds one instance to Records. Music Disc Maker is checked first, and Etched is tried
 * only when the stack has no non-empty custom track. Streams with no known length use the
 * configured fallback duration.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.DjConfig;
import com.lorvivik.discjockey.content.RecordProvider;
import com.lorvivik.discjockey.content.Records;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Optional-mod shims for stream discs created by Music Disc Maker or Etched. */
public final class StreamingRecords implements RecordProvider {
    /**
     * Holds the item class names already warned about, so each class is logged at most once per
     * provider instance.
     */
    private final Set<String> warned = new HashSet<>();

    public static void register() {
        Records.registerProvider(new StreamingRecords());
    }

    /**
     * Null means the component type is unregistered or the stack does not carry it.
     */
    private static Object component(ItemStack stack, String id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id));
        return type == null ? null : stack.get(type);
    }

    /**
     * Resolves a public no-argument method by name on the value's runtime class.
     */
    private static Object call(Object value, String method) throws ReflectiveOperationException {
        return value.getClass().getMethod(method).invoke(value);
    }

    @Override
    public Optional<RecordProvider.Song> identify(HolderLookup.Provider registries, ItemStack stack) {
        try {
            if (ModList.get().isLoaded("music_disc_maker")) {
                Object track = component(stack, "music_disc_maker:custom_track");
                // An empty track falls through to the Etched check.
                if (track != null && !(boolean) call(track, "isEmpty")) {
                    String title = (String) call(track, "title");
                    long milliseconds = ((Number) call(track, "durationMs")).longValue();
                    boolean live = (boolean) call(track, "radio");
                    // Milliseconds are converted to ticks rounding up at 50 ms per tick, so 1001
                    // ms gives (1001+49)/50 = 21 ticks. The result is clamped to at least 1 and at
                    // most Integer.MAX_VALUE. Radio tracks and durations of 0 or less use the
                    // fallback instead.
                    int ticks = live || milliseconds <= 0 ? fallbackTicks()
                            : (int) Math.clamp((milliseconds + 49) / 50, 1L, Integer.MAX_VALUE);
                    // A blank title falls back to the stack's hover name.
                    return Optional.of(new RecordProvider.Song(title.isBlank() ? stack.getHoverName()
                            : Component.literal(title), ticks, true));
                }
            }
            if (ModList.get().isLoaded("etched")) {
                Object music = component(stack, "etched:music");
                if (music != null) {
                    List<?> tracks = (List<?>) call(music, "tracks");
                    if (!tracks.isEmpty()) {
                        // The first track's display name stands for the whole disc, and since no
                        // length is read, the fallback duration applies.
                        Component title = (Component) call(tracks.getFirst(), "getDisplayName");
                        return Optional.of(new RecordProvider.Song(title, fallbackTicks(), true));
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            String type = stack.getItem().getClass().getName();
            if (warned.add(type)) DiscJockey.LOGGER.warn("Optional music metadata unavailable for {}", type, exception);
        }
        return Optional.empty();
    }

    private static int fallbackTicks() {
        // Converts the configured seconds to ticks at 20 per second.
        return DjConfig.STREAM_SECONDS.get() * 20;
    }

    private StreamingRecords() {
    }
}
