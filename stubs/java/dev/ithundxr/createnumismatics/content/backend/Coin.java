// Stand-in for Create: Numismatics' Coin (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import dev.ithundxr.createnumismatics.registry.NumismaticsItems;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public enum Coin {
	SPUR(1), BEVEL(8), SPROCKET(16), COG(64), CROWN(512), SUN(4096);

	public final int value;

	Coin(int value) {
		this.value = value;
	}

	public ItemStack asStack(int count) {
		return new ItemStack(NumismaticsItems.getCoin(this), count);
	}

	public ItemStack asStack() {
		return asStack(1);
	}

	public static List<Map.Entry<Coin, Integer>> getCoinsFromSpurAmount(int amount) {
		List<Map.Entry<Coin, Integer>> result = new ArrayList<>();
		int remaining = Math.max(0, amount);
		Coin[] coins = values();
		for (int i = coins.length - 1; i >= 0; i--) {
			int count = remaining / coins[i].value;
			remaining -= count * coins[i].value;
			result.add(new AbstractMap.SimpleImmutableEntry<>(coins[i], count));
		}
		return result;
	}
}
