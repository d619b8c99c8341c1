// Stand-in for Create's IdentifiedInventory (the real game can't be had here).
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.api.packager.InventoryIdentifier;

import net.neoforged.neoforge.items.IItemHandler;

public record IdentifiedInventory(InventoryIdentifier identifier, IItemHandler handler) {
}
