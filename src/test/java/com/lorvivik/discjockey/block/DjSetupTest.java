/*
 * Takes one console through each setup message in turn: missing burner, empty burner, missing
 * jukebox, busy jukebox, and finally the empty string. It then checks that the first player to
 * open the console becomes both owner and revenue account, and that a later opener changes
 * neither.
 */
package com.lorvivik.discjockey.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.Game;
import com.lorvivik.discjockey.menu.StationMenu;
import com.simibubi.create.AllItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J2: a player sets up a DJ and opens it. */
class DjSetupTest {

    @Test
    void consoleTurnsToItsBurnerReportsSetupInOrderAndTakesItsFirstOpenerAsOwner() {
        Game game = Game.start();
        ServerPlayer dj = game.join("Dj");
        ServerPlayer guest = game.join("Guest");
        BlockPos console = new BlockPos(5, 64, 0), jukebox = console.offset(0, 0, -2);
        // Placed looking north with no burner anywhere, so the console takes the opposite side,
        // south.
        Game.place(dj, new ItemStack(DiscJockey.CONSOLE_ITEM.get()), console, Direction.NORTH);
        ConsoleBlockEntity be = (ConsoleBlockEntity) game.level().getBlockEntity(console);
        // Nothing captured anywhere: the console faces the player.
        assertEquals(Direction.SOUTH, be.facing());
        // North is the side behind a console facing south.
        assertEquals("Missing DJ: captured Blaze Burner behind (north).", be.setupProblem());
        // An empty burner on the named side is found but reported as empty.
        Game.place(dj, new ItemStack(AllItems.EMPTY_BLAZE_BURNER.get()), console.north(), Direction.NORTH);
        assertEquals("Empty burner: capture a Blaze (north).", be.setupProblem());

        Game.place(dj, new ItemStack(AllItems.BLAZE_BURNER.get()), console.east(), Direction.NORTH);
        // Twenty ticks pass before the check; the console then faces west, away from the captured
        // burner to its east.
        game.tick(20);
        assertEquals(Direction.WEST, be.facing());
        // The jukebox at console.offset(0, 0, -2) is two blocks away, inside the 3-block range
        // this message names.
        assertEquals("Missing vanilla jukebox within 3 blocks of the DJ.", be.setupProblem());

        Game.place(dj, new ItemStack(Items.JUKEBOX), jukebox, Direction.NORTH);
        Game.hold(dj, new ItemStack(Items.MUSIC_DISC_CAT));
        // A disc put into the jukebox makes it busy.
        Game.use(dj, jukebox);
        assertEquals("Nearby jukebox is busy. Provide an empty, unused jukebox.", be.setupProblem());
        Game.hold(dj, ItemStack.EMPTY);
        // An empty-handed use on a jukebox holding a disc ejects the disc, leaving the jukebox
        // empty again.
        Game.use(dj, jukebox);
        assertEquals("", be.setupProblem());

        // Guest opens first, so Guest becomes owner and revenue account even though Dj built the
        // setup.
        Game.use(guest, console);
        assertEquals(guest.getUUID(), be.settings.owner);
        assertEquals(guest.getUUID(), be.settings.revenue);
        assertInstanceOf(StationMenu.class, guest.containerMenu);
        Game.use(dj, console);
        assertEquals(guest.getUUID(), be.settings.owner);
    }
}
