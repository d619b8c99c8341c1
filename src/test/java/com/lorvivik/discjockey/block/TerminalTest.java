/*
 * Exercises song requests at a terminal linked to a console: catalog size, each refusal message,
 * who may cancel, expiry, and what the terminal shows when its console cannot be reached. Fan's
 * requests go out as client packets through the client player's menu, while other players call
 * StationMenu.action directly. send ticks first so the menu data is fresh, then checks that
 * Feedback starts with the expected text.
 */
package com.lorvivik.discjockey.block;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.network.DjPackets;
import com.lorvivik.discjockey.playback.StationSettings.Redstone;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

/** J5: requests at a terminal. */
class TerminalTest {
    /**
     * The console is 18 blocks east of the terminal, and its jukebox is two blocks north of it.
     */
    static final BlockPos C = new BlockPos(20, 64, 0), T = new BlockPos(2, 64, 0), J = C.north().north();
    static final Item BOX = Items.MUSIC_DISC_CREATOR_MUSIC_BOX, CAT = Items.MUSIC_DISC_CAT, MEL = Items.MUSIC_DISC_MELLOHI;
    Game game;
    ServerPlayer fan;
    /**
     * Added to the menu's revision; 1 makes a request carry an out-of-date revision.
     */
    int stale;
    static ItemStack s(Item i) { return new ItemStack(i); }
    void send(String start, ServerPlayer p, Item song) {
        game.tick(20);
        // Fan's request goes through DjPackets.send, so Fan's menu is read from the client's
        // player.
        var m = (StationMenu) (p == fan ? Minecraft.getInstance().player : p).containerMenu;
        // The catalog index is 1 for BOX and 0 for any other song; a null song sends cancel
        // instead.
        int r = m.data.getInt("Revision") + stale, i = song == BOX ? 1 : 0;
        var a = song == null ? "cancel" : "request";
        if (p == fan) DjPackets.send(m.containerId, r, a, i, "");
        else m.action(p, new DjPackets.Action(m.containerId, r, a, i, ""));
        assertTrue(m.data.getString("Feedback").startsWith(start));
    }

    void shows(TerminalBlockEntity t, String text) {
        // Clearing cachedStatus first keeps an old value from passing the check; ten ticks let the
        // terminal refill its fields.
        t.cachedStatus = "";
        game.tick(10);
        assertTrue((t.cachedVenue + t.cachedStatus + t.cachedNow + t.cachedNext + t.cachedQueue + t.cachedLimit).contains(text));
    }

    /** Catalog, refusals, who cancels, priority, expiry; terminal display. */
    @Test
    void publicRequests() throws Exception {
        game = Game.start();
        // The config is written before the reload, so the new server starts with a 2000-tick
        // request expiry.
        Files.writeString(game.dir.resolve("serverconfig/discjockey-server.toml"), "requestExpiryTicks=2000");
        game.reload();
        var w = game.level();
        fan = game.join("Fan");
        ServerPlayer dj = game.join("Dj"), bob = game.join("Bob");
        var be = game.dj(dj, C);
        var set = be.settings; var q = be.requests.queue;
        // Playback is off, so accepted requests stay queued. With playlistOnly set and Mellohi in
        // the filter, the catalog asserted below holds 2 songs.
        set.enabled = false; set.playlistOnly = true; set.filter.add(s(MEL));
        Game.stock(be, s(BOX), s(MEL), s(CAT), s(Items.MUSIC_DISC_FAR));
        Game.card(be, s(BOX), s(MEL), s(CAT));
        Game.place(dj, s(DiscJockey.TERMINAL_ITEM.get()), T, Direction.NORTH);
        Game.hold(dj, s(DiscJockey.LINK.get()));
        // The link item is used on the console and then on the terminal; after that Fan opens the
        // terminal.
        Game.use(dj, C); Game.use(dj, T); Game.use(fan, T);
        assertEquals(2, ((StationMenu) fan.containerMenu).data.getList("Catalog", 10).size());
        stale = 1; send("The catalog", fan, CAT); stale = 0;
        set.publicRequests = false; send("Public", fan, CAT); set.publicRequests = true;
        set.redstone = Redstone.BLOCK_REQUESTS_WHEN_POWERED;
        Game.place(dj, s(Items.REDSTONE_BLOCK), C.above(), Direction.NORTH); send("Public", fan, CAT);
        // With the jukebox removed, the next refusal reports the missing setup.
        w.removeBlock(C.above(), false); w.removeBlock(J, false); send("Missing", fan, CAT);
        // The second request by the same player within the cooldown is told to wait.
        Game.place(dj, s(Items.JUKEBOX), J, Direction.NORTH); send("Request acc", fan, CAT); send("Wait", fan, BOX);
        set.cooldownSeconds = 0; send("That song", fan, CAT);
        set.limit = 1; send("The request", fan, BOX); set.limit = 9;
        Game.use(bob, T); send("", bob, null);
        assertEquals(1, q.size());
        Game.use(dj, T); send("", dj, null);
        send("", fan, BOX); send("", fan, null);
        assertEquals(0, q.size());
        // Far is stocked but not on the card, so accept refuses it.
        assertEquals("This record is no longer available.", be.requests.accept(bob, s(Items.MUSIC_DISC_FAR)));
        send("", fan, CAT); set.enabled = true;
        var t = (TerminalBlockEntity) w.getBlockEntity(T);
        // The cached fields are joined with no separator, so the expected text runs from one field
        // straight into the next.
        shows(t, "The Brass TurntableNow playingC418 - catLena Raine - Creator (Music Box)09");
        // The request is made during send's 20 ticks; 1900 ticks later it is still queued, and
        // after 200 more the 2000-tick expiry has removed it.
        send("", fan, BOX); game.tick(1900); assertEquals(1, q.size());
        game.tick(200); assertEquals(0, q.size());
        // The console's chunk is unloaded first, and later a freshly placed console stands in the
        // old one's place; the terminal shows unavailable in both cases.
        w.setChunkLoaded(new ChunkPos(C), false);
        shows(t, "unavailable");
        w.setChunkLoaded(new ChunkPos(C), true); w.removeBlock(C, false);
        w.setBlockAndUpdate(C, DiscJockey.CONSOLE.get().defaultBlockState());
        shows(t, "unavailable");
    }
}
