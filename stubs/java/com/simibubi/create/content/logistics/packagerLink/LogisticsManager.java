// Stand-in for Create's LogisticsManager (the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class LogisticsManager {
	public static List<PackagerBlockEntity> getPackagers(UUID freqId) {
		List<PackagerBlockEntity> packagers = new ArrayList<>();
		for (LogisticallyLinkedBehaviour link : LogisticallyLinkedBehaviour.getAllPresent(freqId, true)) {
			if (!(link.blockEntity instanceof PackagerLinkBlockEntity stockLink)) continue;
			PackagerBlockEntity packager = stockLink.getPackager();
			if (packager != null && !packager.isRemoved() && !packagers.contains(packager)) packagers.add(packager);
		}
		return packagers;
	}

	public static InventorySummary summaryOf(IItemHandler inventory) {
		InventorySummary summary = new InventorySummary();
		if (inventory == null) return summary;
		for (int slot = 0; slot < inventory.getSlots(); slot++) {
			ItemStack held = inventory.getStackInSlot(slot);
			if (held.isEmpty()) continue;
			summary.add(inventory.extractItem(slot, held.getCount(), true));
		}
		return summary;
	}

	public static Multimap<PackagerBlockEntity, PackagingRequest> findPackagersForRequest(UUID freqId,
			PackageOrderWithCrafts order, PackagerBlockEntity ignoredHandler, String address) {
		Multimap<PackagerBlockEntity, PackagingRequest> result = LinkedHashMultimap.create();
		Map<Object, InventorySummary> stock = new LinkedHashMap<>();
		Map<PackagerBlockEntity, Object> keys = new LinkedHashMap<>();
		for (PackagerBlockEntity packager : getPackagers(freqId)) {
			if (packager == ignoredHandler) continue;
			IdentifiedInventory inventory = packager.targetInventory.getIdentifiedInventory();
			if (inventory == null) continue;
			Object key = key(inventory);
			if (stock.containsKey(key)) continue;
			stock.put(key, summaryOf(inventory.handler()));
			keys.put(packager, key);
		}
		// Only the order's stacks are read here, and its crafting part is ignored, unlike Create,
		// which passes the order context on with each request.
		for (BigItemStack wanted : order.stacks()) {
			int remaining = wanted.count;
			for (Map.Entry<PackagerBlockEntity, Object> entry : keys.entrySet()) {
				if (remaining <= 0) break;
				int taken = stock.get(entry.getValue()).erase(wanted.stack, remaining);
				if (taken <= 0) continue;
				result.put(entry.getKey(), new PackagingRequest(wanted.stack.copyWithCount(1), taken, address));
				remaining -= taken;
			}
		}
		return result;
	}

	public static void performPackageRequests(Multimap<PackagerBlockEntity, PackagingRequest> requests) {
		for (PackagerBlockEntity packager : List.copyOf(requests.keySet()))
			packager.attemptToSend(new ArrayList<>(requests.get(packager)));
	}

	private static Object key(IdentifiedInventory inventory) {
		return inventory.identifier() != null ? inventory.identifier() : inventory.handler();
	}

	private LogisticsManager() {
	}
}
