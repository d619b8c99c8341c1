/*
 * Tests the playlist card editor, opened from a held card or from the console, by sending the
 * action packets a client would send. act() splits "verb argument", turns a single leading digit
 * into the index, sends with the menu's current revision, and returns the card's name, repeat and
 * shuffle flags and entries as one string.
 */
package com.lorvivik.discjockey.menu;

import static net.minecraft.world.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.content.PlaylistData;
import com.lorvivik.discjockey.network.DjPackets;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;

class PlaylistCardTest {
    Game g = Game.start();
    ServerPlayer p = g.join("D");
    ItemStack c = new ItemStack(DiscJockey.PLAYLIST.get()), b = c.copyWithCount(2), r = new ItemStack(Items.MUSIC_DISC_13), t = new ItemStack(Items.MUSIC_DISC_CAT);

    String act(String a) {
        var m = p.containerMenu;
        // The added space lets a bare verb still split in two. It also means w[1] ends in a space:
        // "down 0" gives index 0 and text "0 ".
        var w = (a + " ").split(" ", 2);
        DjPackets.send(m.containerId, (m instanceof PlaylistMenu l ? l.data : ((StationMenu) m).data).getInt("Revision"), w[0], w[1].matches("\\d ") ? w[1].charAt(0) - 48 : 0, w[1]);
        var d = PlaylistData.read(c, p.registryAccess());
        // Keeps only the text after the last colon or underscore, so music_disc_cat shows as "cat"
        // and an empty slot as "air".
        return d.name + d.repeat + d.shuffled + d.entries.stream().map(s -> ("" + s.getItem()).replaceAll(".*[:_]", "")).toList();
    }

    /** A card used in hand opens the editor; edits land on it; copy takes one blank. */
    @Test void editor() {
        Game.hold(p, c); var i = p.getInventory(); i.setItem(1, b); i.add(r);
        Game.useInAir(p);
        var m = p.containerMenu;
        m.setCarried(t); m.clicked(37, 0, PICKUP, p);
        // "name  " sends text "  ", and the name stays "New playlist".
        act("name a"); act("fill"); act("name  ");
        assertEquals("New playlisttruefalse[cat, 13]", act("down 0"));
        act("up 0"); m.clicked(36, 0, QUICK_MOVE, p); act("remove 0");
        act("page 9"); m.clicked(36, 0, PICKUP, p);
        // The 50-character name ends up as 40 x's. "copy" uses one blank card and puts the copy in
        // inventory slot 3, where c is then pointed.
        act("repeat"); act("shuffle"); act("name  " + "x".repeat(50)); act("copy");
        c = i.getItem(3);
        // Result: 13 first, 47 empty entries, then the cat placed on page 9. The blank stack drops
        // from 2 to 1.
        assertTrue(act("").matches("x{40}falsetrue\\[13, (air, ){47}cat]")); assertEquals(1, b.getCount());
    }

    /** An outside edit refuses a stale index edit; the edited card can't move. */
    @Test void staleEditAndLock() {
        Game.hold(p, c); Game.useInAir(p);
        // Writes two entries onto the card from outside the menu. The first "remove 0" is then
        // refused as stale, and the second removes 13, leaving [cat].
        var d = new PlaylistData(); d.append(r); d.append(t); d.write(c, p.registryAccess());
        act("remove 0");
        assertEquals("New playlisttruefalse[cat]", act("remove 0"));
        p.containerMenu.clicked(27, 0, PICKUP, p);
        // A pickup click on menu slot 27 leaves the very same stack in the main hand.
        assertSame(c, p.getMainHandItem());
    }

    /** Console: edit takes a blank card to slot 16; catalog tab 6; add and fill name it. */
    @Test void console() {
        var pos = new BlockPos(4, 64, 0); var be = g.dj(p, pos);
        Game.stock(be, r, t); Game.use(p, pos); p.getInventory().setItem(1, b);
        // The console editor moves one blank card from inventory slot 1 into console slot 16.
        act("editCard");
        c = be.records.getStackInSlot(16); assertEquals(1, b.getCount());
        act("catalog");
        assertEquals(6, ((StationMenu) Minecraft.getInstance().player.containerMenu).data.getInt("OpenTab"));
        g.tick(1); act("appendCard 1");
        // appendCard adds a catalog entry, and fillCard fills the card and names it after the
        // venue.
        assertEquals("The Brass Turntable playlisttruefalse[cat, 13]", act("fillCard"));
    }
}
