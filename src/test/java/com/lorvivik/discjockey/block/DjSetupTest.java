package com.lorvivik.discjockey.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.Game;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.playback.JukeboxCustody;
import com.simibubi.create.AllItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

import org.junit.jupiter.api.Test;

/** J2: a player sets up a DJ and opens it. */
class DjSetupTest {

    @Test
    void consoleTurnsToItsBurnerReportsSetupAndTakesItsFirstOpenerAsOwner() {
        Game game = Game.start();
        ServerPlayer dj = game.join("Dj");
        ServerPlayer guest = game.join("Guest");
        BlockPos console = new BlockPos(5, 64, 0);
        Game.place(dj, new ItemStack(AllItems.EMPTY_BLAZE_BURNER.get()), console.east(), Direction.NORTH);
        Game.place(dj, new ItemStack(DiscJockey.CONSOLE_ITEM.get()), console, Direction.NORTH);
        ConsoleBlockEntity be = (ConsoleBlockEntity) game.level().getBlockEntity(console);
        // Only an empty burner: the console faces the player.
        assertEquals(Direction.SOUTH, be.facing());
        assertEquals("Missing DJ: captured Blaze Burner behind (north).", be.setupProblem());

        game.level().removeBlock(console.east(), false);
        Game.place(dj, new ItemStack(AllItems.BLAZE_BURNER.get()), console.east(), Direction.NORTH);
        game.tick(20);
        assertEquals(Direction.WEST, be.facing());
        assertEquals("Missing vanilla jukebox within 3 blocks of the DJ.", be.setupProblem());

        Game.place(dj, new ItemStack(Items.JUKEBOX), console.offset(0, 0, -2), Direction.NORTH);
        assertEquals("", be.setupProblem());
        assertInstanceOf(JukeboxCustody.class, game.level().getBlockEntity(console.offset(0, 0, -2)));
        assertInstanceOf(JukeboxBlockEntity.class, be.jukebox());

        Game.hold(guest, ItemStack.EMPTY);
        Game.use(guest, console);
        assertEquals(guest.getUUID(), be.settings.owner);
        assertTrue(be.settings.canManage(guest));
        assertInstanceOf(StationMenu.class, guest.containerMenu);
        Game.hold(dj, ItemStack.EMPTY);
        Game.use(dj, console);
        assertEquals(guest.getUUID(), be.settings.owner);
    }
}
