/*
 * Runs a console at P with its jukebox two blocks north inside a started Game, and checks playlist
 * order, play modes, controls, missing records, redstone rules, full return slots and breaking.
 * Tests send menu actions through act, which opens the console with an empty hand and posts an
 * Action stamped with the menu's current Revision. next then waits for a record to appear in the
 * jukebox, played also skips it, and idle waits 40 ticks and reports whether the jukebox is empty.
 */
package com.lorvivik.discjockey.playback;

import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.network.DjPackets;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** J3: the console plays records on its jukebox. */
class PlaybackTest {
    static final BlockPos P = new BlockPos(3, 64, 3), J = P.north().north();
    static final Item A = MUSIC_DISC_11, B = MUSIC_DISC_MELLOHI, C = MUSIC_DISC_CAT;
    /**
     * These are instance fields, so JUnit's per-method lifecycle gives each test a fresh Game, DJ
     * and console.
     */
    Game g = Game.start();
    ServerPlayer dj = g.join("Dj");
    ConsoleBlockEntity c = g.dj(dj, P);

    JukeboxBlockEntity box() { return (JukeboxBlockEntity) g.level().getBlockEntity(J); }
    ItemStack[] s(Item... i) { return Arrays.stream(i).map(ItemStack::new).toArray(ItemStack[]::new); }
    /**
     * Calls s twice, so the stock and the card get separate stacks of the same items.
     */
    void set(Item... i) { Game.stock(c, s(i)); Game.card(c, s(i)); }
    void act(ServerPlayer p, String a, int i, Object v) {
        Game.hold(p, ItemStack.EMPTY); Game.use(p, P);
        // v travels as text through v + "", so a null would arrive as the string null.
        var m = (StationMenu) p.containerMenu; m.action(p, new DjPackets.Action(m.containerId, m.data.getInt("Revision"), a, i, v + ""));
    }
    void skip(ServerPlayer p) { act(p, "skip", 0, c.playback.currentPlaybackId()); }
    Item next() { g.tickUntil(200, () -> !box().isEmpty()); return box().getTheItem().getItem(); }
    Item played() { Item i = next(); skip(dj); return i; }
    boolean idle() { g.tick(40); return box().isEmpty(); }
    /**
     * Slot 8 is the first return slot, where a finished or stopped record is expected to land.
     */
    boolean back(Item i) { return c.records.getStackInSlot(8).is(i); }

    /** Playlist order from slots 0-7, back to 8-15 at song end, wraps only on Repeat; Restart. */
    @Test void playlist() {
        set(A, B);
        // Turns Repeat off and writes the playlist back onto the item in slot 16.
        var d = c.playlist(); d.repeat = false; d.write(c.records.getStackInSlot(16), g.level().registryAccess());
        assertEquals(A, next());
        g.tickUntil(1500, () -> back(A));
        assertEquals(B, next());
        skip(dj); assertTrue(idle());
        act(dj, "restart", 0, ""); assertEquals(A, next());
    }

    /** Repeat wraps; Shuffle plays each song once a pass; Radio avoids the last one. */
    @Test void modes() {
        set(A, B, C);
        assertEquals(List.of(A, B, C, A), List.of(played(), played(), played(), played()));
        act(dj, "mode", 1, ""); assertEquals(3, Set.of(played(), played(), played()).size());
        act(dj, "mode", 2, ""); Item last = null;
        // The old value of last is read before the assignment, so each play is compared with the
        // one before it; the first play is compared with null.
        for (int i = 0; i < 8; i++) assertNotSame(last, last = played());
    }

    /** Request/Manual play only requests and Play picks; Skip by requester/manager with the id; Stop. */
    @Test void controls() {
        set(A); var guest = g.join("Guest");
        act(dj, "mode", 3, ""); assertTrue(idle());
        act(guest, "request", 0, ""); next();
        // Neither an outsider with the right id nor the requester with a random id may stop the
        // song, as the assertFalse below checks.
        act(g.join("Other"), "skip", 0, c.playback.currentPlaybackId());
        act(guest, "skip", 0, UUID.randomUUID()); assertFalse(idle());
        skip(guest); act(dj, "mode", 4, ""); assertTrue(idle());
        act(dj, "play", 0, ""); next();
        act(dj, "stop", 0, "");
        assertTrue(idle() && back(A) && !c.settings.enabled);
    }

    /** Missing record: WAIT waits, SKIP moves on at the timeout, FALLBACK plays a stocked one. */
    @Test void missing() {
        // B is stocked but the card names A and C, so A and C are missing.
        Game.stock(c, s(B)); Game.card(c, s(A, C));
        act(dj, "missingTimeout", 0, 5); act(dj, "missingSong", 0, ""); g.tick(200);
        assertTrue(idle() && c.playback.target().is(A));
        act(dj, "missingSong", 1, ""); g.tickUntil(20, () -> c.playback.target().is(C));
        act(dj, "missingSong", 2, ""); assertEquals(B, next());
    }

    /** REQUIRE_POWER plays only powered; PAUSE_WHEN_POWERED starts nothing while powered. */
    @Test void redstone() {
        set(A); act(dj, "redstone", 1, ""); assertTrue(idle());
        Game.place(dj, new ItemStack(REDSTONE_BLOCK), P.above(), Direction.UP); next();
        act(dj, "redstone", 2, ""); skip(dj); assertTrue(idle());
        g.level().removeBlock(P.above(), false); next();
    }

    /** Full return slots: record stays locked, silent, in the jukebox till a slot frees. */
    @Test void fullReturnSlots() {
        set(A);
        for (int i = 8; i < 16; i++) c.records.insertItem(i, new ItemStack(C), false);
        // Using the jukebox must leave the locked record in place and silent.
        next(); act(dj, "stop", 0, ""); Game.use(dj, J);
        assertFalse(idle() || box().getSongPlayer().isPlaying());
        // Taking one item from slot 8 frees room for A.
        c.records.automation(null).extractItem(8, 1, false);
        assertTrue(idle() && back(A) && !((JukeboxCustody) box()).discjockey$locked());
    }

    List<Item> drops(BlockPos p) { return g.level().getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(1)).stream().map(e -> e.getItem().getItem()).toList(); }

    /** Broken jukebox: error, record freed; broken console drops records. */
    @Test void breaking() {
        set(A, C); next();
        // One tick lets the console react to the broken jukebox.
        g.level().destroyBlock(J, true); g.tick(1);
        assertTrue(c.playback.state == PlaybackController.State.ERROR && drops(J).contains(A));
        g.level().destroyBlock(P, true);
        assertTrue(drops(P).containsAll(List.of(C, DiscJockey.PLAYLIST.get())));
    }
}
