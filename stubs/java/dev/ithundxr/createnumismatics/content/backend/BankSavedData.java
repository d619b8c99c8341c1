// Stand-in for Create: Numismatics' bank saved data (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class BankSavedData extends SavedData {
	final Map<UUID, BankAccount> accounts = new LinkedHashMap<>();

	public BankSavedData() {
	}

	static BankSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
		BankSavedData data = new BankSavedData();
		ListTag list = tag.getList("Accounts", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			BankAccount account = BankAccount.load(list.getCompound(i));
			data.accounts.put(account.id, account);
		}
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag list = new ListTag();
		accounts.values().forEach(account -> list.add(account.save()));
		tag.put("Accounts", list);
		return tag;
	}
}
