// Stand-in for Create's PackageOrder (the real game can't be had here).
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

public record PackageOrder(List<BigItemStack> stacks) {
	public static PackageOrder empty() {
		return new PackageOrder(List.of());
	}

	public boolean isEmpty() {
		return stacks.isEmpty();
	}
}
