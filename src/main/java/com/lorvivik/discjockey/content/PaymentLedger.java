/*
 * Keeps a world-saved escrow of song-request payments, keyed by request id, so money taken from a
 * player is either paid to a venue's revenue account or returned. charge debits the player and
 * records the payment as HELD. settle deposits a held amount into the revenue account. refund
 * moves a held payment to BANK_REFUND or COIN_REFUND; flushBankRefunds then tries a bank deposit,
 * and deliverRefunds hands coins to the paying player once they are online. Every state change
 * calls setDirty so save writes it out, and load rebuilds the map from that saved list.
 */
package com.lorvivik.discjockey.content;

import com.lorvivik.discjockey.integration.NumismaticsPayments;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.ModList;

public final class PaymentLedger extends SavedData {
    /**
     * HELD is the only state that settle or refund accept. SETTLED and REFUNDED are final, and the
     * two refund states wait for a bank deposit or an online player.
     */
    private enum State { HELD, SETTLED, BANK_REFUND, COIN_REFUND, REFUNDED }

    private static final class Transaction {
        /**
         * account and subAccount come from the debit result and may be null; a null account forces
         * a coin refund.
         */
        UUID id, station, player, account, subAccount, revenue;
        int amount;
        boolean coins;
        State state = State.HELD;

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", id);
            t.putUUID("Station", station);
            t.putUUID("Player", player);
            // Optional ids are written only when set, and load restores them as null when they are
            // absent.
            if (account != null) t.putUUID("Account", account);
            if (subAccount != null) t.putUUID("SubAccount", subAccount);
            t.putUUID("Revenue", revenue);
            t.putInt("Amount", amount);
            t.putBoolean("Coins", coins);
            t.putString("State", state.name());
            return t;
        }

        static Transaction load(CompoundTag t) {
            Transaction x = new Transaction();
            x.id = t.getUUID("Id");
            x.station = t.getUUID("Station");
            x.player = t.getUUID("Player");
            x.revenue = t.getUUID("Revenue");
            x.account = t.hasUUID("Account") ? t.getUUID("Account") : null;
            x.subAccount = t.hasUUID("SubAccount") ? t.getUUID("SubAccount") : null;
            // Stored amounts are clamped to 0..1,000,000, so a tag holding 5,000,000 loads as
            // 1,000,000.
            x.amount = Math.clamp(t.getInt("Amount"), 0, 1_000_000);
            x.coins = t.getBoolean("Coins");
            // An unknown state name makes valueOf throw IllegalArgumentException, which the
            // ledger's load catches.
            x.state = State.valueOf(t.getString("State"));
            return x;
        }
    }

    /**
     * Insertion order is kept, so saving and refund passes walk payments in the order they were
     * charged.
     */
    private final Map<UUID, Transaction> transactions = new LinkedHashMap<>();

    /**
     * Every path that moves money checks this, so without the numismatics mod loaded nothing is
     * debited, deposited or returned.
     */
    public static boolean available() {
        return ModList.get().isLoaded("numismatics");
    }

    /**
     * There is one ledger per server, stored in the overworld's data storage; computeIfAbsent
     * loads the saved copy or starts an empty one.
     */
    public static PaymentLedger get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PaymentLedger::new, PaymentLedger::load, null),
                "discjockey_payments");
    }

    private static PaymentLedger load(CompoundTag tag, HolderLookup.Provider registries) {
        PaymentLedger ledger = new PaymentLedger();
        ListTag list = tag.getList("Transactions", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            try {
                // A record that fails to parse is skipped, and the rest still load.
                var transaction = Transaction.load(list.getCompound(i));
                ledger.transactions.put(transaction.id, transaction);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        transactions.values().forEach(t -> list.add(t.save()));
        tag.put("Transactions", list);
        return tag;
    }

    /**
     * Returns an empty string on success or for a free request, and otherwise a message for the
     * player. All checks, including the duplicate id and the revenue account, run before debit, so
     * a rejected request takes no money. For example, a price of 5 debits 5 and stores a HELD
     * record with amount 5.
     */
    public String charge(ServerPlayer player, UUID id, UUID station, UUID venueOwner, UUID revenue, int price) {
        if (price == 0)
            return "";
        if (!available())
            return "Paid requests require Create: Numismatics 1.1.0.";
        if (transactions.containsKey(id))
            return "This payment already exists.";
        if (!NumismaticsPayments.prepareRevenue(revenue, venueOwner))
            return "Venue revenue account is unavailable. No payment was taken.";
        var debit = NumismaticsPayments.debit(player, price);
        if (!debit.success()) return debit.error();

        Transaction t = new Transaction();
        t.id = id;
        t.station = station;
        t.player = player.getUUID();
        t.revenue = revenue;
        t.account = debit.account();
        t.subAccount = debit.subAccount();
        t.coins = debit.coins();
        t.amount = price;
        transactions.put(id, t);
        setDirty();
        return "";
    }

    public boolean held(UUID id) {
        var t = transactions.get(id);
        return t != null && t.state == State.HELD;
    }

    /**
     * A check without side effects that mirrors settle's guards and also requires the revenue
     * account to exist.
     */
    public boolean canSettle(UUID id) {
        var t = transactions.get(id);
        return t != null
                && t.state == State.HELD
                && available()
                && NumismaticsPayments.accountExists(t.revenue);
    }

    public boolean settle(UUID id) {
        var t = transactions.get(id);
        if (t == null || t.state != State.HELD || !available()) return false;
        // If the deposit fails the payment stays HELD, so it can still be settled later or
        // refunded.
        if (!NumismaticsPayments.deposit(t.revenue, t.amount)) return false;
        t.state = State.SETTLED;
        setDirty();
        return true;
    }

    public void refund(UUID id, MinecraftServer server) {
        var t = transactions.get(id);
        if (t == null || t.state != State.HELD) return;
        // Coin payments, or debits that reported no account, go back as coins; the rest are first
        // returned to the bank account.
        t.state = t.coins || t.account == null ? State.COIN_REFUND : State.BANK_REFUND;
        setDirty();
        // The bank attempt runs at once. An online payer then receives any coin refund now, while
        // an offline one keeps it as COIN_REFUND until deliverRefunds is called for them.
        flushBankRefunds();
        var player = server.getPlayerList().getPlayer(t.player);
        if (player != null)
            deliverRefunds(player);
    }

    public void refundStation(UUID station, MinecraftServer server) {
        // refund changes only states and never the map's keys, so refunding while iterating the
        // values is allowed.
        for (var transaction : transactions.values())
            if (transaction.station.equals(station)) refund(transaction.id, server);
    }

    public void flushBankRefunds() {
        // Without the mod, BANK_REFUND records stay pending for a later call.
        if (!available()) return;
        for (var t : transactions.values()) {
            if (t.state == State.BANK_REFUND) {
                // A failed deposit becomes a coin refund instead of leaving the money stuck.
                t.state = NumismaticsPayments.deposit(t.account, t.amount)
                        ? State.REFUNDED : State.COIN_REFUND;
                setDirty();
            }
        }
    }

    public void deliverRefunds(ServerPlayer player) {
        if (!available()) return;
        // Flushing first lets bank refunds that just failed be paid out as coins in the same pass.
        flushBankRefunds();
        for (var t : transactions.values()) {
            if (t.state == State.COIN_REFUND && t.player.equals(player.getUUID())) {
                NumismaticsPayments.giveCoins(player, t.amount);
                t.state = State.REFUNDED;
                setDirty();
                // The player gets one message for each refunded payment.
                player.displayClientMessage(
                        Component.literal("An unplayed song request was refunded."), false);
            }
        }
    }
}
