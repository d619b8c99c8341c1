/*
 * Tests how the console works with Create logistics: packagers with addresses, stock links, chests
 * and mechanical arms, all set up by simulated use. setup() builds the layout that networkStock
 * and deliveryRules share. use() returns the newest chat message, so a step can assert on a
 * refusal or on silence. Deliveries advance with ticks, and DjConfig.DELIVERY_TIMEOUT decides when
 * one becomes overdue.
 */
package com.lorvivik.discjockey.integration;

import static com.lorvivik.discjockey.DiscJockey.*;
import static com.simibubi.create.AllItems.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.network.DjPackets;
import com.simibubi.create.content.kinetics.mechanicalArm.*;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

/** J9, J11, J4 network part. */
class CreateLogisticsTest {
    /**
     * C is the console. Chests A and B sit four blocks away on either side, both four blocks
     * south.
     */
    BlockPos C = new BlockPos(0, 64, 0), A = C.offset(4, 0, 4), B = C.offset(-4, 0, 4);
    Game g = Game.start();
    ServerPlayer dj = g.join("Dj");
    ConsoleBlockEntity be;
    ChestBlockEntity b;
    /**
     * Every packager() call draws stock links from this stack of nine. ln is a single link stack
     * reused across steps.
     */
    ItemStack sl = new ItemStack(STOCK_LINK.get(), 9), ln = d(LINK.get());

    ItemStack d(Item i) { return new ItemStack(i); }

    /**
     * Shift applies to this one use only. An empty string means the player has received no message
     * yet.
     */
    String use(ServerPlayer p, ItemStack s, BlockPos at, Direction f, boolean sneak) {
        p.setShiftKeyDown(sneak);
        Game.hold(p, s);
        Game.use(p, at, f);
        p.setShiftKeyDown(false);
        return p.messages.isEmpty() ? "" : p.messages.getLast().getString();
    }

    ChestBlockEntity chest(BlockPos at, String ad, Item... it) {
        // Flag 3 updates neighbours and sends the change to clients. Items then fill chest slots
        // from 0 in argument order.
        g.level().setBlock(at, Blocks.CHEST.defaultBlockState(), 3);
        var c = (ChestBlockEntity) g.level().getBlockEntity(at);
        for (int i = 0; i < it.length; i++) c.setItem(i, d(it[i]));
        packager(at.above(), ad);
        return c;
    }

    void packager(BlockPos at, String ad) {
        use(dj, d(PACKAGER.get()), at, UP, false);
        ((PackagerBlockEntity) g.level().getBlockEntity(at)).signBasedAddress = ad;
        // Each packager gets a stock link placed on top of it.
        use(dj, sl, at.above(), UP, false);
    }

    /** DJ, packager "Music" on it; chest A seen by two packagers; chest B at "Store"; all linked. */
    void setup(Item... stock) {
        be = g.dj(dj, C);
        packager(C.above(), "Music");
        use(dj, sl, C.above(2), UP, true);
        chest(A, "", stock);
        // A second, downward-facing packager under chest A, with its own stock link to the west,
        // so two packagers see A.
        use(dj, d(PACKAGER.get()), A.below(), DOWN, false);
        use(dj, sl, A.below().west(), WEST, false);
        b = chest(B, "Store");
        g.tick(1);
        // The link copies the network from A's upper stock link, then sneak-use on the console
        // connects the console to it.
        use(dj, ln, A.above(2), UP, false);
        use(dj, ln, C, UP, true);
    }

    /** J4, J9: copied network's songs count once per inventory; a missing one is ordered, played, sent back. */
    @Test
    void networkStock() {
        setup(MUSIC_DISC_11, MUSIC_DISC_CAT, MUSIC_DISC_CAT);
        be.records.insertItem(8, d(MUSIC_DISC_13), false);
        // A is seen through two packagers yet counts once per inventory. 11 and 13 each give 1,
        // and A's two cats give the entry with count 2.
        assertEquals(List.of(1, 1, 2), be.catalog().stream().map(e -> e.count()).toList());
        be.settings.returnAddress = "Store";
        // Record 11 is only in chest A, so playing it requires an order over the network.
        Game.card(be, d(MUSIC_DISC_11));
        g.tickUntil(99, () -> be.playback.current().is(MUSIC_DISC_11));
        // Slot 16 holds the card. Removing it lets the ordered record go back to address "Store",
        // and the test waits up to 2000 ticks for it to reach chest B.
        be.records.extractItem(16, 1, false);
        g.tickUntil(2000, () -> !b.getItem(1).isEmpty());
    }

    /** J9, J4: one delivery a song, at most 8, overdue in time, lost on CONFIRM; relinking refused. */
    @Test
    void deliveryRules() {
        Item[] s = {MUSIC_DISC_13, MUSIC_DISC_BLOCKS, MUSIC_DISC_CHIRP, MUSIC_DISC_FAR, MUSIC_DISC_MALL,
                MUSIC_DISC_MELLOHI, MUSIC_DISC_STAL, MUSIC_DISC_STRAD, MUSIC_DISC_WARD};
        setup(s);
        var l = be.logistics;
        be.settings.incomingAddress = "Store";
        // i = -1 requests s[0] (true), i = 0 repeats s[0] (false, one delivery per song), i = 1..7
        // are accepted, and i = 8 is refused. That makes 8 accepted in all.
        for (int i = -1; i < 9; i++) assertEquals(i != 0 && i < 8, l.request(d(s[Math.max(i, 0)])));
        assertTrue(b.getItem(8).isEmpty());
        g.tick(DjConfig.DELIVERY_TIMEOUT.get());
        // A delivery is not overdue after exactly the timeout, only one tick later.
        assertFalse(l.overdue(d(s[0])));
        g.tick(1);
        assertTrue(l.overdue(d(s[0])));
        // Stocking s[0] completes one delivery, and the CONFIRM "lost" action on index 0 drops
        // another, leaving 8 - 2 = 6. The "no" value sent first drops nothing.
        Game.stock(be, b.removeItem(0, 1));
        g.tick(20);
        use(dj, ItemStack.EMPTY, C, UP, false);
        // The open station menu is read on the client side to get the container id and the current
        // revision.
        var m = (StationMenu) Minecraft.getInstance().player.containerMenu;
        for (String v : List.of("no", "CONFIRM")) DjPackets.send(m.containerId, m.data.getInt("Revision"), "lost", 0, v);
        assertEquals(6, l.deliveries().size());
        // While deliveries are pending, linking the console to a network again is refused.
        assertTrue(use(dj, ln, C, UP, true).startsWith("Wait for"));
        ServerPlayer gu = g.join("Guest");
        ItemStack o = d(LINK.get());
        // A guest using the link on the DJ's stock link gets no message at all.
        assertEquals("", use(gu, o, A.above(2), UP, false));
        use(gu, d(STOCK_LINK.get()), B.north(), UP, false);
        use(gu, o, B.north(), UP, false);
        // The guest's link now holds the guest's own network, and the DJ may not apply it to the
        // console.
        assertTrue(use(dj, o, C, UP, true).startsWith("You cannot"));
    }

    /** J11: automation puts records in 0-7, takes returns from 8-15, not the target or card; arms too. */
    @Test
    void automation() {
        for (BlockPos p : List.of(C, A)) Game.place(dj, d(CONSOLE_ITEM.get()), p, NORTH);
        be = (ConsoleBlockEntity) g.level().getBlockEntity(C);
        // One automation handler with 16 slots. Slots 0-7 take records but not paper, slots 8-15
        // refuse inserts, and slot 0 refuses extraction.
        var h = be.records.automation(WEST);
        assertEquals(16, h.getSlots());
        assertFalse(h.insertItem(0, d(PAPER), false).isEmpty());
        assertFalse(h.insertItem(8, d(MUSIC_DISC_CAT), false).isEmpty());
        assertTrue(h.insertItem(0, d(MUSIC_DISC_CAT), false).isEmpty());
        assertTrue(h.extractItem(0, 1, false).isEmpty());
        be.records.insertItem(8, d(MUSIC_DISC_13), false);
        be.playback.selectManually(d(MUSIC_DISC_13));
        // The selected record in slot 8 cannot be taken out until playback stops.
        assertTrue(h.extractItem(8, 1, false).isEmpty());
        be.playback.stop();
        // The arm takes from console C and deposits into console A. After 40 ticks, 13 from C's
        // slot 8 is in A's slot 0.
        Game.place(dj, d(MECHANICAL_ARM.get()), B, NORTH);
        var arm = (ArmBlockEntity) g.level().getBlockEntity(B);
        arm.addPoint(C, ArmInteractionPoint.Mode.TAKE);
        arm.addPoint(A, ArmInteractionPoint.Mode.DEPOSIT);
        g.tick(40);
        assertTrue(((ConsoleBlockEntity) g.level().getBlockEntity(A)).records.getStackInSlot(0).is(MUSIC_DISC_13));
    }
}
