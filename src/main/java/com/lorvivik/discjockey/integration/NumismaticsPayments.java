/*
 * Charges a player for a purchase through Create Numismatics, either from a card held in either
 * hand or from coins in the main inventory, and reports the outcome as a Debit record. The same
 * class also routes revenue: deposit pays into an existing bank account, prepareRevenue and
 * accountExists check or create the target first, and configuredRevenue reads the account from the
 * owner's held card. Coin payments remove whole coins and hand back any overpayment through
 * giveCoins.
 */
package com.lorvivik.discjockey.integration;

import dev.ithundxr.createnumismatics.Numismatics;
import dev.ithundxr.createnumismatics.content.backend.BankAccount;
import dev.ithundxr.createnumismatics.content.backend.Coin;
import dev.ithundxr.createnumismatics.content.backend.IDeductable;
import dev.ithundxr.createnumismatics.content.backend.ReasonHolder;
import dev.ithundxr.createnumismatics.content.bank.AuthorizedCardItem;
import dev.ithundxr.createnumismatics.content.bank.CardItem;
import dev.ithundxr.createnumismatics.content.coins.CoinItem;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Adapter for optional Create Numismatics payments (credit cards, auth cards
 * and coins).
 */
public final class NumismaticsPayments {
    /** The money source used for one payment. */
    public record Debit(UUID account, UUID subAccount, boolean coins, String error) {
        /**
         * Success depends only on the error text being empty; the account fields stay null for
         * coin payments and for every failure.
         */
        public boolean success() { return error.isEmpty(); }
    }

    /** Charges a held credit or auth card, or otherwise the coins the player carries. */
    public static Debit debit(ServerPlayer player, int price) {
        // The main hand is checked before the off hand, and the first card found decides the
        // result, so a failing card returns an error without falling back to coins.
        for (ItemStack held : List.of(player.getMainHandItem(), player.getOffhandItem())) {
            if (!(held.getItem() instanceof CardItem) && !(held.getItem() instanceof AuthorizedCardItem)) continue;
            var reason = new ReasonHolder();
            IDeductable deductable = IDeductable.get(held, player, reason);
            UUID account = CardItem.get(held);
            UUID sub = null;
            // For an authorization card, the pair's account and authorization ids replace the
            // plain card lookup; a null pair keeps whatever CardItem.get returned.
            if (held.getItem() instanceof AuthorizedCardItem) {
                AuthorizedCardItem.AuthorizationPair pair = AuthorizedCardItem.get(held);
                if (pair != null) { account = pair.accountID(); sub = pair.authorizationID(); }
            }
            // The withdrawal limit is checked before deduct runs, so nothing is deducted when the
            // price exceeds it; the error text comes from the reason holder shared with
            // IDeductable.get and deduct.
            if (deductable == null || account == null || deductable.getMaxWithdrawal() < price
                    || !deductable.deduct(price, reason))
                return new Debit(null, null, false, reason.getMessageOrDefault().getString());
            return new Debit(account, sub, false, "");
        }

        // Summed as a long so that many large stacks cannot overflow int before the comparison
        // with price.
        long value = 0;
        for (ItemStack stack : player.getInventory().items)
            if (stack.getItem() instanceof CoinItem coin) value += (long) coin.coin.value * stack.getCount();
        // Checked before any stack shrinks, so a short purse leaves the inventory unchanged.
        if (value < price)
            return new Debit(null, null, true, "Insufficient coins. Hold a bound bank card or carry Numismatics coins.");
        int remaining = price;
        // Denominations are spent in the declaration order of Coin, going through every matching
        // stack before moving on to the next.
        for (Coin denomination : Coin.values())
            for (ItemStack stack : player.getInventory().items) {
                if (remaining <= 0) break;
                if (!(stack.getItem() instanceof CoinItem coin) || coin.coin != denomination) continue;
                // Takes the ceiling of remaining over the coin value, capped at the stack size;
                // with remaining 10 and value 8 it takes (10+7)/8 = 2 coins, leaving remaining at
                // -6, and 6 is then returned as change.
                int count = Math.min(stack.getCount(), (remaining + denomination.value - 1) / denomination.value);
                stack.shrink(count);
                remaining -= count * denomination.value;
            }
        // Overpayment is returned as change.
        if (remaining < 0) giveCoins(player, -remaining);
        // Marks the inventory dirty and syncs the open menu so the client sees the reduced stacks.
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
        return new Debit(null, null, true, "");
    }

    /**
     * Returns false when no bank account has this id; unlike prepareRevenue it never creates one.
     */
    public static boolean deposit(UUID accountId, int amount) {
        var account = Numismatics.BANK.getAccount(accountId);
        if (account == null) return false;
        account.deposit(amount);
        return true;
    }

    /**
     * An existing account is accepted as is; a missing one is created as a PLAYER account only
     * when it is the venue owner's own id.
     */
    public static boolean prepareRevenue(UUID account, UUID venueOwner) {
        if (account == null) return false;
        if (Numismatics.BANK.getAccount(account) != null) return true;
        if (!account.equals(venueOwner)) return false;
        Numismatics.BANK.getOrCreateAccount(account, BankAccount.Type.PLAYER);
        return true;
    }

    public static boolean accountExists(UUID account) {
        return account != null && Numismatics.BANK.getAccount(account) != null;
    }

    /**
     * Only the main hand is read, and the card's id is returned only if its account exists and the
     * owner is authorized on it; otherwise the result is null.
     */
    public static UUID configuredRevenue(ServerPlayer owner) {
        ItemStack card = owner.getMainHandItem();
        UUID id = CardItem.get(card);
        var account = id == null ? null : Numismatics.BANK.getAccount(id);
        return account != null && account.isAuthorized(owner) ? id : null;
    }

    /**
     * Splits the spur amount into denominations and skips those with a zero count;
     * placeItemBackInInventory receives each coin stack.
     */
    public static void giveCoins(ServerPlayer player, int amount) {
        for (Map.Entry<Coin, Integer> entry : Coin.getCoinsFromSpurAmount(amount))
            if (entry.getValue() > 0) player.getInventory().placeItemBackInInventory(entry.getKey().asStack(entry.getValue()));
    }

    private NumismaticsPayments() {
    }
}
