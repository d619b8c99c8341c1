/*
 * Loads the mod and checks the number of entries each registry holds under the mod's own
 * namespace. It checks that six display sources apply to both the console and the terminal. It
 * also checks that the mod's creative tab lists its six items in a fixed order.
 */
package com.lorvivik.discjockey;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

/** J1: the game constructs the mod and fires its events. */
class ModLoadingTest {

    /**
     * Counts only ids in the DiscJockey.ID namespace, so entries from vanilla or Create never
     * count; for example, the mod's four blocks give 4.
     */
    private static <T> long count(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.registry(key).keySet().stream().filter(id -> id.getNamespace().equals(DiscJockey.ID)).count();
    }

    @Test
    void registersEveryEntryAndWiresCommonSetup() {
        // Registries fill during loading, so every count below depends on this call coming first.
        ModLoader.load();
        assertEquals(4, count(Registries.BLOCK));
        assertEquals(6, count(Registries.ITEM));
        assertEquals(3, count(Registries.BLOCK_ENTITY_TYPE));
        assertEquals(2, count(Registries.MENU));
        assertEquals(2, count(CreateRegistries.ARM_INTERACTION_POINT_TYPE));
        assertEquals(6, count(CreateRegistries.DISPLAY_SOURCE));
        // Six sources for each block, the same number as the six registered sources.
        assertEquals(6, DisplaySource.getAll(DiscJockey.CONSOLE.get()).size());
        assertEquals(6, DisplaySource.getAll(DiscJockey.TERMINAL.get()).size());
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(DiscJockey.id("main"));
        // List equality checks the order of the tab's items as well as which items it holds.
        assertEquals(List.of(DiscJockey.CONSOLE_ITEM.get(), DiscJockey.TERMINAL_ITEM.get(), DiscJockey.PLAYLIST.get(),
                DiscJockey.LINK.get(), DiscJockey.DISPLAY_CONTROLLER_ITEM.get(), DiscJockey.DISPLAY_RETRIEVER_ITEM.get()),
                tab.displayItems().stream().map(ItemStack::getItem).toList());
    }
}
