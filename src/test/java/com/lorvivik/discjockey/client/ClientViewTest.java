/*
 * Drives the client screens and renderers against a DJ set up at P, with cat and 13 stocked and a
 * card holding cat. Each test gets a new instance, so each one starts its own game. Click
 * positions are relative to a screen origin of (112, 15). Each click renders first and then ticks
 * 20 so the server's answer reaches the screen before the next check. The tests cover the console
 * screen, a paired terminal's screen and lamp, the playlist editor, renderers, the burner's head
 * angle and record audio.
 */
package com.lorvivik.discjockey.client;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.*;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.mixin.BlazeAngleAccessor;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.*;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.*;

import org.junit.jupiter.api.Test;

/** J15, J16: screens and the client's view of a DJ. */
class ClientViewTest {
    /**
     * The terminal spot is two blocks south of the console.
     */
    static final BlockPos P = new BlockPos(4, 64, 4), T = P.offset(0, 0, 2);
    Minecraft mc = Minecraft.getInstance();
    Game game = Game.start();
    ServerPlayer dj = game.join("Dj");
    ConsoleBlockEntity be = game.dj(dj, P);

    ClientViewTest() {
        Game.stock(be, new ItemStack(Items.MUSIC_DISC_CAT), new ItemStack(Items.MUSIC_DISC_13));
        Game.card(be, new ItemStack(Items.MUSIC_DISC_CAT));
        // Forty ticks let the console start playing cat, which the first screen check expects.
        game.tick(40);
    }

    /**
     * Renders the current screen and joins all drawn strings into one string for contains checks.
     */
    String drawn() { return "" + mc.renderScreen(0, 0).strings(); }

    /**
     * Renders before clicking so the screen is laid out when the click lands.
     */
    void click(int x, int y) { drawn(); mc.click(112 + x, 15 + y); game.tick(20); }

    /**
     * On failure, the message is the whole drawn text.
     */
    void see(String... texts) { String d = drawn(); for (String t : texts) assertTrue(d.contains(t), d); }

    /** Owner console screen: tabs draw the Snapshot; Stop, Request, a setting, Play reach the menu. */
    @Test
    void consoleScreen() {
        Game.use(dj, P);
        see("The Brass Turntable", "Now: C418 - cat", "Play enabled · Playing");
        // The button at (130, 20) stops playback.
        click(130, 20);
        see("Now: None", "Playback stopped");
        // The next three clicks make a request, and the drawn feedback confirms it.
        click(26, 20);
        click(20, 45);
        click(30, 190);
        see("C418 - 13", "1 available", "Request accepted");
        // On this tab the venue name is typed as "Club" and then saved.
        click(206, 20);
        ((EditBox) mc.screen.children().stream().filter(EditBox.class::isInstance).findFirst().get()).setValue("Club");
        click(222, 42);
        // These two clicks start playback again, and the requested 13 now plays.
        click(6, 20);
        click(60, 20);
        see("Club", "Now: C418 - 13", "Play enabled · Playing");
    }

    /** A paired terminal's screen: catalog and queue only; its lamp. */
    @Test
    void terminalScreen() {
        Game.place(dj, new ItemStack(DiscJockey.TERMINAL_ITEM.get()), T, Direction.NORTH);
        Game.hold(dj, new ItemStack(DiscJockey.LINK.get()));
        Game.use(dj, P);
        Game.use(dj, T);
        Game.hold(dj, ItemStack.EMPTY);
        // After pairing with the link, an empty hand opens the terminal's own screen.
        Game.use(dj, T);
        click(20, 45);
        // The lamp matches the colour the console's renderer gives in clientView.
        assertEquals(0x82B7CF, rgb(T));
        click(30, 190);
        see("Up next: C418 - 13", "1 / 16 requests · Open");
        // A terminal's screen has no item slots.
        assertTrue(((StationScreen) mc.screen).getMenu().slots.isEmpty());
    }

    /** The playlist screen draws its heading; Fill reaches PlaylistMenu; a click selects a song to move. */
    @Test
    void playlistScreen() {
        ItemStack card = Game.hold(dj, new ItemStack(DiscJockey.PLAYLIST.get()));
        dj.getInventory().add(new ItemStack(Items.MUSIC_DISC_CAT));
        dj.getInventory().add(new ItemStack(Items.MUSIC_DISC_FAR));
        Game.useInAir(dj);
        see("Playlist · 1/4 · 0/64");
        click(148, 106);
        // Fill adds both carried discs, taking the count from 0 to 2 of 64.
        see("Playlist · 1/4 · 2/64", "Added 2 songs");
        click(70, 48);
        // Far is selected and moved ahead of cat; the card stack shows the new order.
        click(48, 106);
        var songs = com.lorvivik.discjockey.content.PlaylistData.read(card, dj.registryAccess()).entries;
        assertEquals(java.util.List.of(Items.MUSIC_DISC_FAR, Items.MUSIC_DISC_CAT), songs.stream().map(ItemStack::getItem).toList());
    }

    /**
     * Packs the first debug quad's colour as 0xRRGGBB: red << 16, green << 8, blue; for example
     * 0x82B7CF has red 0x82.
     */
    int rgb(BlockPos p) { var v = mc.renderBlockEntity(p, 0).vertices(RenderType.debugQuads()).get(0); return v.red << 16 | v.green << 8 | v.blue; }

    /** Console and controller renderers; burner head; jukebox audio restart. */
    @Test
    void clientView() {
        // Recorded buffers and item renders are cleared so only this frame's calls are counted.
        CachedBuffers.RENDERED.clear();
        var items = mc.getItemRenderer().calls;
        items.clear();
        assertEquals(0x82B7CF, rgb(P));
        assertEquals(java.util.List.of(ConsoleRenderer.PLATTER, ConsoleRenderer.HEADPHONES), CachedBuffers.RENDERED.stream().map(r -> r.model()).toList());
        assertTrue(items.get(0).stack().is(Items.MUSIC_DISC_CAT));
        var b = (BlazeBurnerBlockEntity) mc.level.getBlockEntity(P.east());
        // floorMod brings any angle into 0 to 359, so -90 reads as 270; the check allows 5 degrees
        // either way.
        assertEquals(270, Math.floorMod((int) ((BlazeAngleAccessor) b).discjockey$headAngle().getValue(), 360), 5);
        BlockPos c = P.offset(-2, 0, 0);
        Game.place(dj, new ItemStack(DiscJockey.DISPLAY_CONTROLLER_ITEM.get()), c, Direction.NORTH);
        game.tick(1);
        // Six Displays entries: the first is empty and the other five each buffer a 13 disc;
        // rendering them gives 4 item renders.
        var t = TagParser.parseTag("{Displays:[{}" + ",{Buffer:{id:\"minecraft:music_disc_13\",count:1}}".repeat(5) + "]}");
        mc.level.getBlockEntity(c).loadWithComponents(t, mc.level.registryAccess());
        items.clear();
        mc.renderBlockEntity(c, 0);
        assertEquals(4, items.size());
        var s = mc.getSoundManager();
        // With record volume at 0, no sound plays after joining. Raising the volume restarts the
        // jukebox audio within 20 ticks, and a manual stop keeps it silent.
        mc.options.setSoundSourceVolume(SoundSource.RECORDS, 0);
        // Connecting and joining lets the client get the server's playback events.
        mc.connect(game.server);
        mc.joined(dj);
        game.tick(40);
        assertTrue(s.active().isEmpty());
        mc.options.setSoundSourceVolume(SoundSource.RECORDS, 1);
        game.tick(20);
        assertEquals(1, s.active().size());
        s.stop();
        game.tick(40);
        assertTrue(s.active().isEmpty());
    }
}
