/*
 * Keeps a per-level registry of server-side display controller positions, and answers which
 * controllers a placard or a console is tied to. Controllers add and remove themselves with
 * register and unregister, and controllers() turns the stored positions into the live, loaded
 * block entities. A placard links to a controller through two keys in its persistent data, the
 * controller position and an owner UUID. Console requests and catalogs are spread over every
 * controller that shares the console's frequency id.
 */
package com.lorvivik.discjockey.display;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.block.DisplayControllerBlockEntity;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

public final class DisplayWalls {
    /**
     * Keys are held weakly, so a level that is no longer referenced elsewhere can drop out of the
     * map together with its position set.
     */
    private static final Map<Level, Set<BlockPos>> LOADED =
            new WeakHashMap<>();

    public static void register(DisplayControllerBlockEntity controller) {
        // Client-side controllers are never recorded, so controllers() on a client level always
        // returns an empty list.
        if (controller.getLevel() != null && !controller.getLevel().isClientSide) {
            LOADED.computeIfAbsent(controller.getLevel(), ignored -> new HashSet<>())
                    .add(controller.getBlockPos().immutable());
        }
    }

    public static List<DisplayControllerBlockEntity> controllers(Level level) {
        List<DisplayControllerBlockEntity> result = new ArrayList<>();
        // Stale positions that are unloaded or hold another block are skipped but left in the set.
        for (BlockPos pos : LOADED.getOrDefault(level, Set.of())) {
            if (level.isLoaded(pos)
                    && level.getBlockEntity(pos) instanceof DisplayControllerBlockEntity controller) {
                result.add(controller);
            }
        }
        return result;
    }

    public static void unregister(DisplayControllerBlockEntity controller) {
        Set<BlockPos> positions = LOADED.get(controller.getLevel());
        if (positions != null) positions.remove(controller.getBlockPos());
    }

    public static DisplayControllerBlockEntity controller(PlacardBlockEntity placard) {
        CompoundTag tag = placard.getPersistentData();
        Level level = placard.getLevel();
        if (level == null || !tag.hasUUID("DjDisplayOwner")) return null;
        BlockPos pos = BlockPos.of(tag.getLong("DjDisplayController"));
        if (!level.isLoaded(pos)
                || !(level.getBlockEntity(pos) instanceof DisplayControllerBlockEntity controller)
                || !controller.id.equals(tag.getUUID("DjDisplayOwner"))) return null;
        return controller;
    }

    public static IItemHandler handler(PlacardBlockEntity placard) {
        DisplayControllerBlockEntity controller = controller(placard);
        return controller == null ? null : controller.displayHandler(placard.getBlockPos());
    }

    public static void prepare(ConsoleBlockEntity station, ItemStack song) {
        for (DisplayControllerBlockEntity controller : controllers(station.getLevel())) {
            // The search stops at the first controller on the same frequency that accepts the
            // song. The order follows HashSet iteration and is unspecified.
            if (controller.behaviour.freqId.equals(station.behaviour.freqId) && controller.request(song)) return;
        }
    }

    public static List<ConsoleBlockEntity.CatalogEntry> catalog(ConsoleBlockEntity station) {
        List<ConsoleBlockEntity.CatalogEntry> entries = new ArrayList<>();
        for (DisplayControllerBlockEntity controller : controllers(station.getLevel())) {
            if (controller.behaviour.freqId.equals(station.behaviour.freqId)) {
                // The entries of every matching controller are concatenated; duplicates are not
                // merged.
                entries.addAll(controller.catalog());
            }
        }
        return entries;
    }

    private DisplayWalls() {}
}
