// Stand-in for Create's PackageOrderWithCrafts (the real game can't be had here).
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

public record PackageOrderWithCrafts(PackageOrder orderedStacks, List<CraftingEntry> orderedCrafts) {
	public record CraftingEntry(PackageOrder pattern, int count) {
	}

	public static PackageOrderWithCrafts simple(List<BigItemStack> stacks) {
		return new PackageOrderWithCrafts(new PackageOrder(stacks), List.of());
	}

	public static PackageOrderWithCrafts empty() {
		return simple(List.of());
	}

	public List<BigItemStack> stacks() {
		return orderedStacks.stacks();
	}

	public boolean isEmpty() {
		return orderedStacks.isEmpty();
	}
}
