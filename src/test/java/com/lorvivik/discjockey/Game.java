package com.lorvivik.discjockey;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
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
}
