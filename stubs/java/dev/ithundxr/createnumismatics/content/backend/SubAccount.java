// Stand-in for Create: Numismatics' sub-account (authorization) (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import dev.ithundxr.createnumismatics.Numismatics;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class SubAccount implements IDeductable {
	private final BankAccount parent;
	private final UUID authorizationID;
	private final String label;
	private int spendingLimit;
	private int spent;

	public SubAccount(BankAccount parent, UUID authorizationID, String label, int spendingLimit) {
		this.parent = parent;
		this.authorizationID = authorizationID;
		this.label = label;
		this.spendingLimit = spendingLimit;
	}

	public BankAccount getParent() {
		return parent;
	}

	public UUID getAuthorizationID() {
		return authorizationID;
	}

	@Override
	public int getMaxWithdrawal() {
		if (spendingLimit < 0) return parent.getBalance();
		return Math.max(0, Math.min(parent.getBalance(), spendingLimit - spent));
	}

	@Override
	public boolean deduct(int amount, ReasonHolder reasonHolder) {
		if (amount > getMaxWithdrawal()) {
			reasonHolder.setMessage(Component.literal(amount > parent.getBalance() ? "Insufficient funds" : "Spending limit reached"));
			return false;
		}
		if (!parent.deduct(amount, reasonHolder)) return false;
		spent += amount;
		Numismatics.BANK.markDirty();
		return true;
	}

	CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putUUID("Id", authorizationID);
		tag.putString("Label", label);
		tag.putInt("Limit", spendingLimit);
		tag.putInt("Spent", spent);
		return tag;
	}

	static SubAccount load(BankAccount parent, CompoundTag tag) {
		SubAccount sub = new SubAccount(parent, tag.getUUID("Id"), tag.getString("Label"), tag.getInt("Limit"));
		sub.spent = tag.getInt("Spent");
		return sub;
	}
}
