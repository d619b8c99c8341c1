// Stand-in for Create: Numismatics' GlobalBankManager (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class GlobalBankManager {
	private final BankSavedData offline = new BankSavedData();

	private BankSavedData data() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) return offline;
		return server.overworld().getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(BankSavedData::new, BankSavedData::load, null), "numismatics_bank");
	}

	public BankAccount getAccount(UUID id) {
		return id == null ? null : data().accounts.get(id);
	}

	public BankAccount getOrCreateAccount(UUID id, BankAccount.Type type) {
		BankSavedData data = data();
		BankAccount account = data.accounts.get(id);
		if (account == null) {
			account = new BankAccount(id, type);
			data.accounts.put(id, account);
			data.setDirty();
		}
		return account;
	}

	public Map<UUID, BankAccount> getAccounts() {
		return new HashMap<>(data().accounts);
	}

	public void markDirty() {
		data().setDirty();
	}
}
