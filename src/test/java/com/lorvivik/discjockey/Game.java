package com.lorvivik.discjockey;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.PlaylistData;
import com.simibubi.create.AllItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Test helper: a stand-in server in a fresh world folder, driven the way players drive it. */
public final class Game {
    public final Path dir;
    public MinecraftServer server;

    private Game(Path dir, String... extraMods) {
        this.dir = dir;
        this.server = MinecraftServer.start(dir, extraMods);
    }

    public static Game start(String... extraMods) {
        try {
            return new Game(Files.createTempDirectory("world"), extraMods);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel level() { return server.overworld(); }

    public ServerPlayer join(String name) { return server.getPlayerList().join(name); }

    public ServerPlayer player(String name) { return server.getPlayerList().getPlayerByName(name); }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) server.tick(); }

    /** Ticks until the condition holds; fails after the given number of ticks. */
    public void tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) server.tick();
        if (!done.getAsBoolean()) throw new AssertionError("condition not reached in " + max + " ticks");
    }

    /** Saves the world, starts a new server on it and re-joins the players. */
    public void reload() { server = server.saveAndReload(); }

    /** Holds the stack in the main hand. */
    public static ItemStack hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Uses the main hand item on a face of the block at pos. */
    public static InteractionResult use(ServerPlayer player, BlockPos pos, Direction face) {
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    public static InteractionResult use(ServerPlayer player, BlockPos pos) { return use(player, pos, Direction.UP); }

    /** Uses the main hand item in the air. */
    public static InteractionResult useInAir(ServerPlayer player) {
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Places a block item at pos, into the air there, the player looking toward facing. */
    public static void place(ServerPlayer player, ItemStack item, BlockPos pos, Direction looking) {
        player.setYRot(looking.toYRot());
        hold(player, item);
        use(player, pos, Direction.UP);
    }

    /** A DJ set up by its owner: a captured burner east of pos, the console at pos, a jukebox two blocks north. */
    public ConsoleBlockEntity dj(ServerPlayer owner, BlockPos pos) {
        place(owner, new ItemStack(AllItems.BLAZE_BURNER.get()), pos.east(), Direction.NORTH);
        place(owner, new ItemStack(DiscJockey.CONSOLE_ITEM.get()), pos, Direction.WEST);
        place(owner, new ItemStack(Items.JUKEBOX), pos.offset(0, 0, -2), Direction.NORTH);
        hold(owner, ItemStack.EMPTY);
        use(owner, pos);
        owner.closeContainer();
        return (ConsoleBlockEntity) owner.level().getBlockEntity(pos);
    }

    /** Puts records into the console's library through its item handler, as a hopper would. */
    public static void stock(ConsoleBlockEntity console, ItemStack... records) {
        var handler = console.records.automation(Direction.UP);
        for (ItemStack record : records) {
            for (int slot = 0; slot < handler.getSlots() && !record.isEmpty(); slot++) record = handler.insertItem(slot, record, false);
        }
    }

    /** Puts a Playlist Card holding the songs into the console's card slot. */
    public static PlaylistData card(ConsoleBlockEntity console, ItemStack... songs) {
        ItemStack card = new ItemStack(DiscJockey.PLAYLIST.get());
        PlaylistData data = PlaylistData.read(card, console.getLevel().registryAccess());
        data.fill(List.of(songs));
        data.write(card, console.getLevel().registryAccess());
        console.records.insertItem(16, card, false);
        return data;
    }
}
