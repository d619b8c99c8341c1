/*
 * Runs one Station Link scenario through the test Game harness: players hold the link item, use
 * blocks, and each step checks how the newest chat message begins. The console sits in the Nether
 * and the terminals in the overworld, so pairing is tested across dimensions. Unloading the
 * console's chunk and removing the stored "Position" tag drive the error replies.
 */
package com.lorvivik.discjockey.content;

import static net.minecraft.core.component.DataComponents.CUSTOM_DATA;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.*;
import org.junit.jupiter.api.Test;

/** J4: the Station Link. */
class StationLinkTest {
    /**
     * Checks only the start of p's newest message, so the wording after the prefix may change
     * without breaking the test.
     */
    static void says(String start, ServerPlayer p, BlockPos pos) {
        Game.use(p, pos);
        assertTrue(p.messages.getLast().getString().startsWith(start));
    }

    /** Managers select a DJ; terminals pair across dimensions unless others'; errors; clearing. */
    @Test
    void linkPairsTerminals() {
        var game = Game.start();
        var w = game.level(); var nether = game.server.getLevel(Level.NETHER);
        ServerPlayer dj = game.join("Dj"), guest = game.join("Guest");
        BlockPos pos = new BlockPos(40, 64, 40), own = pos.below(), free = own.below();
        dj.setLevel(nether); guest.setLevel(nether);
        var console = game.dj(dj, pos);
        var link = Game.hold(guest, new ItemStack(DiscJockey.LINK.get()));
        says("Only", guest, pos);
        // Putting the guest in the managers map, with an empty value, turns the "Only" refusal
        // into a selection.
        console.settings.managers.put(guest.getUUID(), ""); says("DJ selected", guest, pos);
        dj.setLevel(w); guest.setLevel(w);
        Game.place(dj, new ItemStack(DiscJockey.TERMINAL_ITEM.get()), own, Direction.NORTH);
        w.setBlockAndUpdate(free, DiscJockey.TERMINAL.get().defaultBlockState());
        // The DJ now holds a copy of the guest's link, selection included. link is reassigned so
        // the later tag edit reaches the stack the DJ actually holds.
        link = Game.hold(dj, link.copy());
        says("Select", guest, own);
        // With the console's chunk unloaded, the stored selection cannot be reached. The chunk
        // must be loaded again before the pairing step can succeed.
        nether.setChunkLoaded(new ChunkPos(pos), false); says("The selected", dj, own);
        nether.setChunkLoaded(new ChunkPos(pos), true);
        says("Request terminal", dj, free);
        var t = (TerminalBlockEntity) w.getBlockEntity(free);
        assertEquals(dj.getUUID(), t.owner); assertSame(console, t.resolve());
        var tag = link.get(CUSTOM_DATA).copyTag();
        // Without the Position key, the link no longer names a console.
        tag.remove("Position"); link.set(CUSTOM_DATA, CustomData.of(tag));
        says("This Station", dj, own);
        // Sneak-use in the air clears the link, so it ends with no custom data at all.
        dj.setShiftKeyDown(true); Game.useInAir(dj);
        assertNull(link.get(CUSTOM_DATA));
    }
}
