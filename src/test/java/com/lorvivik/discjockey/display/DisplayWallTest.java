/*
 * Tests a display wall: a controller at C, placards holding records, and a per-display phase
 * machine that lends a record to a DJ console and takes it back. The helpers place items by
 * simulated use, wire packagers and mechanical arms, and assert on the newest chat message. wall()
 * builds the one-placard wall that every test here starts from. Tests advance time with tick and
 * tickUntil and read phases through c().displays().
 */
package com.lorvivik.discjockey.display;

import static com.lorvivik.discjockey.DiscJockey.*;
import static com.lorvivik.discjockey.block.DisplayControllerBlockEntity.Phase.*;
import static com.simibubi.create.AllItems.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.Game;
import com.lorvivik.discjockey.block.*;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.mechanicalArm.*;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

class DisplayWallTest {
    /**
     * C is the controller and P the first placard, two blocks east of it. O is where
     * retrievalCycle places the DJ console.
     */
    static final BlockPos C = new BlockPos(0, 64, 9), P = C.offset(2, 0, 0), O = BlockPos.ZERO;
    Game g = Game.start();
    ServerPlayer p = g.join("Dj");
    ItemStack link = new ItemStack(LINK.get());
    Item ctl = DISPLAY_CONTROLLER_ITEM.get(), cat = MUSIC_DISC_CAT, d13 = MUSIC_DISC_13;

    <T> T be(BlockPos at) { return (T) g.level().getBlockEntity(at); }
    DisplayControllerBlockEntity c() { return be(C); }
    /**
     * Index i follows the order in which placards were linked to the controller.
     */
    Object ph(int i) { return c().displays().get(i).phase; }
    ItemStack s(Item i) { return new ItemStack(i); }
    void put(Item i, BlockPos at, Direction f) { Game.hold(p, s(i)); Game.use(p, at, f); }
    /**
     * A null disc leaves the placard empty, which linkingRules needs for the "real item" refusal.
     */
    BlockPos placard(BlockPos at, Item disc) { put(PLACARD.get(), at, UP); if (disc != null) put(disc, at, UP); return at; }
    /**
     * Sets the packager's address on its block entity directly rather than through a sign.
     */
    void pack(BlockPos at, Direction f, String a) { put(PACKAGER.get(), at, f); ((PackagerBlockEntity) be(at)).signBasedAddress = a; }
    /**
     * The arm takes from `from` and deposits into `to`. Tests add arms only once the matching
     * phase is reached, so no record moves early.
     */
    void arm(BlockPos at, BlockPos from, BlockPos to) {
        put(MECHANICAL_ARM.get(), at, UP);
        ArmBlockEntity a = be(at);
        a.addPoint(from, ArmInteractionPoint.Mode.TAKE);
        a.addPoint(to, ArmInteractionPoint.Mode.DEPOSIT);
    }
    /**
     * link is one shared stack, so the station it selects carries over from call to call.
     */
    void link(BlockPos at, String text) { Game.hold(p, link); says(at, text); }
    void sneak(BlockPos at, String text) { p.setShiftKeyDown(true); says(at, text); }

    /**
     * Shift is released after every use, so sneak() affects only one interaction. The expected
     * text also serves as the assertion message.
     */
    void says(BlockPos at, String text) {
        Game.use(p, at);
        p.setShiftKeyDown(false);
        assertTrue(p.messages.getLast().getString().contains(text), text);
    }

    /**
     * Places the controller, selects it with the link, then links placard P to it. One tick lets
     * the controller take the new display into account.
     */
    void wall(Item disc) {
        put(ctl, C, UP);
        link(C, "selected");
        link(placard(P, disc), "remembered");
        g.tick(1);
    }

    /** A wall record goes to the DJ and back by arms and packagers, across a reload. */
    @Test
    void retrievalCycle() {
        ConsoleBlockEntity dj = g.dj(p, O);
        wall(MUSIC_DISC_11);
        pack(C.above(), UP, "");
        put(STOCK_LINK.get(), C.above(2), UP);
        // The assignment sets the DJ's return address to "wall" and hands that same string to the
        // lower packager.
        pack(C.below(), DOWN, dj.settings.returnAddress = "wall");
        pack(O.above(), UP, dj.settings.incomingAddress);
        link(C.above(2), "copied");
        // Connecting only the console leaves its catalog empty. After the controller is connected
        // too, the wall's single record shows with count 1.
        sneak(O, "connected");
        assertTrue(dj.catalog().isEmpty());
        sneak(C, "connected");
        assertEquals(1, dj.catalog().get(0).count());
        Game.stock(dj, s(d13));
        Game.card(dj, s(MUSIC_DISC_11), s(d13));
        // Walks the Phase values in declaration order, waiting up to 3000 ticks for display 0 to
        // reach each one. Arms are added at REQUESTED and RETURNING. The world reloads at STAGED,
        // and p is fetched again. At AWAY the wall's catalog entry reads 0.
        for (var next : DisplayControllerBlockEntity.Phase.values()) {
            g.tickUntil(3000, () -> ph(0) == next);
            if (next == REQUESTED) arm(C.west(), P, C);
            if (next == RETURNING) arm(C.east(), C, P);
            if (next == STAGED) { g.reload(); p = g.player("Dj"); }
            if (next == AWAY) assertEquals(0, DisplayWalls.catalog(be(O)).get(0).count());
        }
        // After the last phase, the display must be READY again within 20 ticks.
        g.tickUntil(20, () -> ph(0) == READY);
    }

    /** Station Link: owner only; refusals; unlink; replaced controller. */
    @Test
    void linkingRules() {
        wall(cat);
        p = g.join("Guest");
        // A guest gets the owner-only refusal on both the controller and the placard.
        link(C, "Only this");
        link(P, "Only this");
        p = g.player("Dj");
        link(placard(C.east(), null), "real item");
        // A placard 33 blocks east of C is out of range, and the reply names the 32-block limit.
        link(placard(C.offset(33, 0, 0), cat), "within 32");
        p.setLevel(g.server.getLevel(net.minecraft.world.level.Level.NETHER));
        // Used from the Nether, the link on P gives no message at all. This is checked by the
        // message count, and the display count stays 1.
        placard(P, cat); Game.hold(p, link); int said = p.messages.size(); Game.use(p, P);
        p.setLevel(g.level());
        assertEquals(said, p.messages.size());
        assertEquals(1, c().displays().size());
        c().request(s(cat));
        // A display whose record is requested refuses to unlink. cancelUncollected clears that
        // state for the steps that follow.
        sneak(P, "Return this");
        c().cancelUncollected();
        put(ctl, C.north(), UP);
        link(C.north(), "selected");
        // P already belongs to the controller at C, so the second controller is refused with
        // "another".
        link(P, "another");
        link(C, "selected");
        // Adds 63 placards at x -1 to -20 and z 2 to 5, 20 per row. With P that makes 64 displays,
        // so linking the empty placard at C.east() is refused.
        for (int i = 0; i < 63; i++) link(placard(C.offset(-1 - i % 20, 0, 2 + i / 20), d13), "remembered");
        link(C.east(), "64 displays");
        sneak(P, "unlinked");
        // Breaks the controller and puts a new one at the same position that the link still
        // selects. Using the link on P then reports "replaced".
        g.level().destroyBlock(C, false);
        put(ctl, C, UP);
        link(P, "replaced");
    }

    /** Use, sneak-use cancel, comparator, hand recovery, drops on break. */
    @Test
    void useCancelComparatorRecovery() {
        wall(cat);
        link(placard(P.above(), d13), "remembered");
        c().request(s(cat));
        c().request(s(d13));
        // Moves the cat out of placard P and into the controller's top automation handler, as a
        // delivery would.
        c().automation(UP).insertItem(0, DisplayWalls.handler(be(P)).extractItem(0, 1, false), false);
        // With two records requested and one taken from its placard, the comparator reads 2.
        assertEquals(2, g.level().getBlockState(C).getAnalogOutputSignal(g.level(), C));
        Game.hold(p, ItemStack.EMPTY);
        says(C, "Waiting for pickup");
        // Sneak-use with an empty hand cancels, and the d13 display (index 1) goes straight back
        // to READY.
        sneak(C, "return carrier");
        assertEquals(READY, ph(1));
        c().request(s(d13));
        // The requested d13 is taken from its placard and used back onto it by hand. Twenty ticks
        // later display 1 is READY.
        put(DisplayWalls.handler(be(P.above())).extractItem(0, 1, false).getItem(), P.above(), UP);
        g.tick(20);
        assertEquals(READY, ph(1));
        g.level().destroyBlock(C, false);
        // Breaking the controller drops the cat it was holding as an item entity.
        assertTrue(g.level().getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().is(cat)));
    }

    /** A moving retriever takes a requested record and puts a restoring one back. */
    @Test
    void retriever() {
        wall(cat);
        c().request(s(cat));
        // A bare contraption with one-slot storage and a single east-facing retriever actor at C's
        // centre. Each move call drives that actor.
        var k = new Contraption();
        var box = new ItemStackHandler(1);
        k.getStorage().addStorage(box);
        var m = new MovementContext(g.level(), O, DISPLAY_RETRIEVER.get().defaultBlockState().setValue(DisplayRetrieverBlock.FACING, EAST), k);
        m.position = Vec3.atCenterOf(C);
        k.actors.add(m);
        // After the first half-block step the display is still REQUESTED. After the second it is
        // FETCHING.
        k.move(new Vec3(0.5, 0, 0));
        assertEquals(REQUESTED, ph(0));
        k.move(new Vec3(0.5, 0, 0));
        assertEquals(FETCHING, ph(0));
        var h = c().automation(UP);
        // Passes the record from the box in through the top handler, out through the bottom
        // handler, and back into the box. The still move then restores it, and the display is
        // READY.
        h.insertItem(0, box.extractItem(0, 1, false), false);
        c().automation(DOWN).insertItem(0, h.extractItem(0, 1, false), false);
        box.insertItem(0, c().automation(DOWN).extractItem(0, 1, false), false);
        k.move(Vec3.ZERO);
        assertEquals(READY, ph(0));
    }
}
