// Stand-in for Create: Numismatics' BankAccount (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import dev.ithundxr.createnumismatics.Numismatics;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class BankAccount implements IDeductable {
	public enum Type {
		PLAYER, BLAZE_BANKER
	}

	public final UUID id;
	public final Type type;
	private int balance;
	private final Set<UUID> trusted = new LinkedHashSet<>();
	private final Map<UUID, SubAccount> subAccounts = new LinkedHashMap<>();

	public BankAccount(UUID id, Type type) {
		this.id = id;
		this.type = type;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = Math.max(0, balance);
		Numismatics.BANK.markDirty();
	}

	public void deposit(int amount) {
		if (amount <= 0) return;
		balance = (int) Math.min(Integer.MAX_VALUE, (long) balance + amount);
		Numismatics.BANK.markDirty();
	}

	public boolean deduct(int amount) {
		if (amount < 0 || amount > balance) return false;
		balance -= amount;
		Numismatics.BANK.markDirty();
		return true;
	}

	@Override
	public boolean deduct(int amount, ReasonHolder reasonHolder) {
		if (deduct(amount)) return true;
		reasonHolder.setMessage(Component.literal("Insufficient funds"));
		return false;
	}

	@Override
	public int getMaxWithdrawal() {
		return balance;
	}

	public boolean isAuthorized(Player player) {
		return isAuthorized(player.getUUID());
	}

	public boolean isAuthorized(UUID uuid) {
		return (type == Type.PLAYER && id.equals(uuid)) || trusted.contains(uuid);
	}

	public SubAccount addSubAccount(String label, int spendingLimit) {
		SubAccount sub = new SubAccount(this, UUID.randomUUID(), label, spendingLimit);
		subAccounts.put(sub.getAuthorizationID(), sub);
		Numismatics.BANK.markDirty();
		return sub;
	}

	public SubAccount getSubAccount(UUID authorizationID) {
		return authorizationID == null ? null : subAccounts.get(authorizationID);
	}

	public Collection<SubAccount> getSubAccounts() {
		return subAccounts.values();
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putUUID("Id", id);
		tag.putString("Type", type.name());
		tag.putInt("Balance", balance);
		ListTag trust = new ListTag();
		for (UUID uuid : trusted) {
			CompoundTag t = new CompoundTag();
			t.putUUID("Id", uuid);
			trust.add(t);
		}
		tag.put("Trusted", trust);
		ListTag subs = new ListTag();
		subAccounts.values().forEach(sub -> subs.add(sub.save()));
		tag.put("SubAccounts", subs);
		return tag;
	}

	public static BankAccount load(CompoundTag tag) {
		Type type;
		try {
			type = Type.valueOf(tag.getString("Type"));
		} catch (IllegalArgumentException e) {
			type = Type.PLAYER;
		}
		BankAccount account = new BankAccount(tag.getUUID("Id"), type);
		account.balance = Math.max(0, tag.getInt("Balance"));
		ListTag trust = tag.getList("Trusted", Tag.TAG_COMPOUND);
		for (int i = 0; i < trust.size(); i++) account.trusted.add(trust.getCompound(i).getUUID("Id"));
		ListTag subs = tag.getList("SubAccounts", Tag.TAG_COMPOUND);
		for (int i = 0; i < subs.size(); i++) {
			SubAccount sub = SubAccount.load(account, subs.getCompound(i));
			account.subAccounts.put(sub.getAuthorizationID(), sub);
		}
		return account;
	}
}
