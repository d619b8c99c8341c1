/*
 * Tests that a playing console survives a world reload, using P, A and J from PlaybackTest, and
 * that a server config file is read on reload. reload() returns the console found at P after the
 * reload, and the tests use it in place of the earlier reference.
 */
package com.lorvivik.discjockey.playback;

import static com.lorvivik.discjockey.playback.PlaybackTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.Game;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import java.nio.file.Files;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import org.junit.jupiter.api.Test;

/** J17/J18: server config; reload of a playing station. */
class PersistenceTest {
    Game g = Game.start();
    ConsoleBlockEntity c = g.dj(g.join("Dj"), P);

    ConsoleBlockEntity reload() { g.reload(); return (ConsoleBlockEntity) g.level().getBlockEntity(P); }

    /** Mid-song reload: song restarts once; jukebox stays locked to the station; a paired terminal stays paired. */
    @Test void playingStation() {
        Game.stock(c, new ItemStack(A)); Game.card(c, new ItemStack(A));
        var dj = g.player("Dj"); BlockPos t = P.offset(-4, 0, 0);
        Game.place(dj, new ItemStack(DiscJockey.TERMINAL_ITEM.get()), t, Direction.NORTH);
        // The first use selects the console and the second pairs the terminal at t with it.
        Game.hold(dj, new ItemStack(DiscJockey.LINK.get())); Game.use(dj, P); Game.use(dj, t);
        // Reloads 300 ticks into the song.
        g.tick(300); c = reload();
        assertSame(c, ((TerminalBlockEntity) g.level().getBlockEntity(t)).resolve());
        var box = (JukeboxBlockEntity) g.level().getBlockEntity(J);
        g.tick(10); Game.use(g.player("Dj"), J);
        // Ten ticks after the reload the jukebox counter reads 10, so the song restarted at
        // reload.
        assertEquals(10, box.getSongPlayer().getTicksSinceSongStarted());
        assertTrue(((JukeboxCustody) box).discjockey$ownedBy(c.stationId) && box.getTheItem().is(A) && c.playback.state == PlaybackController.State.PLAYING);
    }

    /** A config file with a lower maximumRequests caps the station's request limit. */
    @Test void serverConfig() throws Exception {
        // The file goes under serverconfig in the game directory. A maximumRequests of 3 caps the
        // station's request limit at 3.
        Files.writeString(g.dir.resolve("serverconfig/discjockey-server.toml"), "maximumRequests = 3");
        assertEquals(3, reload().settings.requestLimit());
    }
}
