/*
 * Tests paid requests with and without the Numismatics mod. setup starts a game with the given
 * mods, builds a DJ at P, stocks cat and 13, and sets cooldown 0 and price 10 through the owner's
 * menu. act sends one menu action at the current revision and returns Feedback, first opening the
 * console for a player with no station menu. restart saves, stops and starts a new server on the
 * same folder with another mod list. It refreshes be but not the player fields, which is why Dj
 * joins again afterwards.
 */
package com.lorvivik.discjockey.content;

import static com.lorvivik.discjockey.Game.*;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static net.minecraft.world.item.ItemStack.EMPTY;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.discjockey.Game;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.network.DjPackets;
import dev.ithundxr.createnumismatics.Numismatics;
import dev.ithundxr.createnumismatics.content.backend.*;
import dev.ithundxr.createnumismatics.content.bank.AuthorizedCardItem;
import dev.ithundxr.createnumismatics.content.coins.CoinItem;
import dev.ithundxr.createnumismatics.registry.NumismaticsItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;

/** J6: paid requests. */
class PaymentTest {
    static final BlockPos P = new BlockPos(5, 64, 0);
    Game g;
    ServerPlayer dj, fan;
    ConsoleBlockEntity be;

    void setup(String... mods) {
        g = Game.start(mods);
        dj = g.join("Dj");
        fan = g.join("Fan");
        be = g.dj(dj, P);
        stock(be, new ItemStack(Items.MUSIC_DISC_CAT), new ItemStack(Items.MUSIC_DISC_13));
        act(dj, "cooldown", "0");
        act(dj, "price", "10");
    }

    void restart(String... mods) {
        g.server.save();
        g.server.stop();
        g.server = MinecraftServer.start(g.dir, mods);
        be = (ConsoleBlockEntity) g.level().getBlockEntity(P);
    }

    String act(ServerPlayer p, String a, int i, String v) {
        if (!(p.containerMenu instanceof StationMenu)) be.open(p);
        var m = (StationMenu) p.containerMenu;
        // Sending the current revision keeps the action from being refused as stale.
        m.action(p, new DjPackets.Action(m.containerId, m.data.getInt("Revision"), a, i, v));
        return m.data.getString("Feedback");
    }

    String act(ServerPlayer p, String a, String v) { return act(p, a, 0, v); }

    /**
     * Value of every coin stack in Fan's main inventory: coin value times count.
     */
    long coins() {
        return fan.getInventory().items.stream().filter(s -> s.getItem() instanceof CoinItem)
                .mapToLong(s -> ((CoinItem) s.getItem()).coin.value * s.getCount()).sum();
    }

    /**
     * The bank card is left in the main hand, where later requests use it to pay; an add of 0 just
     * reads the balance.
     */
    int bank(ServerPlayer p, int add) {
        hold(p, new ItemStack(NumismaticsItems.CARD.get()));
        useInAir(p);
        acc(p).deposit(add);
        return acc(p).getBalance();
    }

    BankAccount acc(ServerPlayer p) {
        return Numismatics.BANK.getAccount(p.getUUID());
    }

    /** Free without Numismatics, whatever the price. */
    @Test
    void free() {
        setup();
        // The price is stored, but requests stay free while Numismatics is absent.
        assertEquals("Price saved. Requests remain free until Numismatics is installed.", act(dj, "price", "50"));
        assertTrue(act(fan, "request", "").startsWith("Request accepted"));
        assertFalse(be.requests.queue.get(0).paid());
    }

    /** Venue or song price, main-hand card first, refusals, coins with change. */
    @Test
    void charges() {
        setup("numismatics");
        // Song index 1 costs 30; index 0 keeps the venue price of 10.
        act(dj, "songPrice", 1, "30");
        bank(dj, 0);
        bank(fan, 25);
        // The DJ's card goes in Fan's off hand, but Fan's own main-hand card pays first: 25 - 10 =
        // 15.
        fan.setItemInHand(OFF_HAND, dj.getMainHandItem());
        assertTrue(act(fan, "request", "").startsWith("Request accepted"));
        // Song 1 costs 30, more than the 15 left, so payment fails.
        assertEquals("Payment failed", act(fan, "request", 1, ""));
        assertEquals(15, bank(fan, 0));
        hold(fan, EMPTY);
        // With the main hand empty, the DJ's card in the off hand is tried and refused.
        assertEquals("You are not authorized to use this account", act(fan, "request", 1, ""));
        fan.setItemInHand(OFF_HAND, EMPTY);
        fan.getInventory().add(Coin.SPUR.asStack(20));
        // Twenty spurs count as 20, short of 30, and are kept.
        assertTrue(act(fan, "request", 1, "").startsWith("Insufficient coins"));
        assertEquals(20, coins());
        fan.getInventory().add(Coin.COG.asStack());
        assertTrue(act(fan, "request", 1, "").startsWith("Request accepted"));
        // After the cog is added, 30 is paid and the change comes back, leaving 54 in coins; the
        // bank still holds 15.
        assertEquals(54, coins());
        assertEquals(15, bank(fan, 0));
    }

    /** Played requests settle to revenue; unsettled ones refund to the bank at start. */
    @Test
    void settles() {
        setup("numismatics");
        bank(fan, 50);
        act(fan, "request", "");
        var op = g.join("Op");
        // Permission level 2 lets Op point revenue at its own account.
        op.permissionLevel = 2;
        bank(op, 0);
        act(op, "revenue", "");
        act(fan, "request", 1, "");
        g.tick(5);
        // The first request settles to the DJ while the DJ is still the revenue account.
        assertEquals(10, bank(dj, 0));
        act(dj, "skip", "" + be.playback.currentPlaybackId());
        g.tick(100);
        // After the skip, the second request plays and settles to Op.
        assertEquals(10, bank(op, 0));
        act(dj, "stop", "");
        act(fan, "request", "");
        // Fan has paid 10 three times, 50 down to 20. The last request stays unsettled across a
        // restart without Numismatics, which the status reports. After restarting with the mod,
        // Fan's balance is 30 again.
        restart();
        dj = g.join("Dj");
        act(dj, "play", -1, "");
        g.tick(5);
        assertTrue(be.playback.status.startsWith("Restore Numismatics"));
        act(dj, "cancel", "");
        restart("numismatics");
        assertEquals(30, acc(fan).getBalance());
    }

    /** Cancel refunds to the bank; expiry, breaking as coins, offline at login; once. */
    @Test
    void refunds() {
        setup("numismatics");
        act(dj, "stop", "");
        // Playback is stopped so requests stay queued until cancelled, expired or refunded.
        bank(dj, 100);
        var a = hold(fan, new ItemStack(NumismaticsItems.AUTHORIZED_CARD.get()));
        // The authorized card draws on a sub-account of the DJ's account, so the DJ's balance
        // falls to 90 and goes back to 100 on cancel.
        AuthorizedCardItem.set(a, new AuthorizedCardItem.AuthorizationPair(dj.getUUID(),
                acc(dj).addSubAccount("f", 40).getAuthorizationID()));
        act(fan, "request", "");
        assertEquals(90, bank(dj, 0));
        act(fan, "cancel", "");
        assertEquals(100, bank(dj, 0));
        hold(fan, Coin.COG.asStack());
        act(fan, "request", "");
        g.server.getPlayerList().leave(fan);
        // While Fan is offline the request expires; the inventory still shows 54 after paying with
        // the cog.
        g.tick(24020);
        assertEquals(54, coins());
        fan = g.join("Fan");
        // The refund arrives on login as coins, 54 + 10 = 64, together with a message.
        assertEquals(64, coins());
        assertEquals("An unplayed song request was refunded.", fan.messages.getLast().getString());
        act(fan, "request", "");
        g.level().removeBlock(P, false);
        // Breaking the console refunds the new request as coins. The count stays 64 after a
        // reload, so it is refunded only once.
        assertEquals(64, coins());
        g.reload();
        fan = g.player("Fan");
        assertEquals(64, coins());
    }
}
