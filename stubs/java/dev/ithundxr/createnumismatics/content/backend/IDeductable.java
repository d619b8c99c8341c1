// Stand-in for Create: Numismatics' IDeductable (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import dev.ithundxr.createnumismatics.Numismatics;
import dev.ithundxr.createnumismatics.content.bank.AuthorizedCardItem;
import dev.ithundxr.createnumismatics.content.bank.CardItem;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IDeductable {
	int getMaxWithdrawal();

	boolean deduct(int amount, ReasonHolder reasonHolder);

	static IDeductable get(ItemStack stack, Player player, ReasonHolder reasonHolder) {
		if (stack.getItem() instanceof AuthorizedCardItem) {
			AuthorizedCardItem.AuthorizationPair pair = AuthorizedCardItem.get(stack);
			if (pair == null) {
				reasonHolder.setMessage(Component.literal("This card is not bound to an account"));
				return null;
			}
			BankAccount account = Numismatics.BANK.getAccount(pair.accountID());
			SubAccount sub = account == null ? null : account.getSubAccount(pair.authorizationID());
			if (sub == null) {
				reasonHolder.setMessage(Component.literal("This card's authorization is not valid"));
				return null;
			}
			return sub;
		}
		if (stack.getItem() instanceof CardItem) {
			UUID id = CardItem.get(stack);
			if (id == null) {
				reasonHolder.setMessage(Component.literal("This card is not bound to an account"));
				return null;
			}
			BankAccount account = Numismatics.BANK.getAccount(id);
			if (account == null) {
				reasonHolder.setMessage(Component.literal("Account not found"));
				return null;
			}
			if (player != null && !account.isAuthorized(player)) {
				reasonHolder.setMessage(Component.literal("You are not authorized to use this account"));
				return null;
			}
			return account;
		}
		reasonHolder.setMessage(Component.literal("Not a card"));
		return null;
	}
}
