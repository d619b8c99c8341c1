/*
 * Tests station settings and team rules by calling StationMenu.action directly as the owner O, the
 * manager M and the outsider X. act() passes the verb, a single-digit index or 0, and the argument
 * text, then returns the menu's Feedback string. The instance initializer stocks one record so the
 * console has something to play.
 */
package com.lorvivik.discjockey.menu;

import static net.minecraft.world.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.network.DjPackets;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;

class StationSettingsTest {
    BlockPos P = new BlockPos(4, 64, 0);
    Game g = Game.start();
    ServerPlayer o = g.join("O"), m = g.join("M");
    ConsoleBlockEntity be = g.dj(o, P);
    { Game.stock(be, new ItemStack(Items.MUSIC_DISC_13)); }

    StationMenu open(ServerPlayer p) { Game.use(p, P); return (StationMenu) p.containerMenu; }

    String act(ServerPlayer p, String a) {
        var s = (StationMenu) p.containerMenu;
        // The added " 0" gives a bare verb the argument "0". "limit 999" passes index 0 and text
        // "999", while "mode 3" passes index 3.
        var w = (a + " 0").split(" ");
        s.action(p, new DjPackets.Action(s.containerId, s.data.getInt("Revision"), w[0], w[1].matches("\\d") ? w[1].charAt(0) - 48 : 0, w[1]));
        return s.data.getString("Feedback");
    }

    /** Owner actions set settings (numbers checked, clamped), kept over reload. */
    @Test void settings() {
        open(o); assertEquals("Enter a valid whole number.", act(o, "limit x"));
        // Worked values: limit 999 is clamped to 256, cooldown -4 to 0, and missingTimeout 1 to 5.
        for (String a : "name Club,limit 999,cooldown -4,price 7,missingTimeout 1,incoming In,return Out,songPrice 30,filter,public,duplicates,playlistOnly,filterMode,network,mode 3,redstone 2,missingSong 9".split(","))
            act(o, a);
        g.reload(); var s = ((ConsoleBlockEntity) g.level().getBlockEntity(P)).settings;
        assertEquals("[Club, 256, 0, 7, 5, In, Out, 30, 1, false, true, true, true, true, REQUEST, PAUSE_WHEN_POWERED, FALLBACK]", "" + List.of(s.name, s.limit, s.cooldownSeconds, s.price, s.missingTimeoutSeconds, s.incomingAddress, s.returnAddress, s.price(s.filter.get(0)), s.filter.size(), s.publicRequests, s.duplicates, s.playlistOnly, s.whitelist, s.network, s.mode, s.redstone, s.missingSong));
    }

    /** Team by owner (16 max); managers manage; others can't; transfer needs 2 presses in 10 s. */
    @Test void team() {
        var x = g.join("X"); var s = be.settings;
        open(o); act(o, "addManager M");
        open(m); act(m, "limit 3"); act(m, "addManager X");
        // M and X are already managers, so adding 16 random ids still stops at 16.
        for (int i = 0; i < 16; i++) act(o, "addManager " + UUID.randomUUID());
        assertEquals(16, s.managers.size());
        act(o, "removeManager " + m.getUUID()); act(m, "limit 9");
        assertFalse(open(x).ownerMenu); act(x, "limit 9");
        // The limit of 3 set by M still holds. Once removed, M's change is ignored, and so is the
        // outsider X's.
        assertEquals(3, s.limit);
        // Presses 201 ticks apart do not transfer ownership, but the third press, 199 ticks after
        // the second, does. Revenue follows the new owner.
        act(o, "transferOwner M"); g.tick(201); act(o, "transferOwner M");
        assertEquals(o.getUUID(), s.owner);
        g.tick(199); act(o, "transferOwner M");
        assertEquals(List.of(m.getUUID(), m.getUUID()), List.of(s.owner, s.revenue));
    }

    /** Slots 8-15 refuse players, 16 takes only a card, the target stays. */
    @Test void slots() {
        var s = open(o); act(o, "play");
        s.setCarried(new ItemStack(Items.MUSIC_DISC_CAT));
        for (int i : new int[] {0, 8, 16}) s.clicked(i, 0, PICKUP, o);
        s.setCarried(new ItemStack(DiscJockey.PLAYLIST.get())); s.clicked(16, 0, PICKUP, o);
        // The cat is refused in slots 0, 8 and 16, slot 0 keeps its record 13, and slot 16 accepts
        // the card.
        assertTrue(s.getCarried().isEmpty() && s.getSlot(0).getItem().is(Items.MUSIC_DISC_13) && !s.getSlot(8).hasItem());
    }
}
