// Stand-in for Create: Numismatics' item registry (the real game can't be had here).
package dev.ithundxr.createnumismatics.registry;

import dev.ithundxr.createnumismatics.Numismatics;
import dev.ithundxr.createnumismatics.content.backend.Coin;
import dev.ithundxr.createnumismatics.content.bank.AuthorizedCardItem;
import dev.ithundxr.createnumismatics.content.bank.CardItem;
import dev.ithundxr.createnumismatics.content.coins.CoinItem;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NumismaticsItems {
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Numismatics.MOD_ID);
	private static final Map<Coin, DeferredItem<CoinItem>> COINS = new EnumMap<>(Coin.class);

	static {
		for (Coin coin : Coin.values())
			COINS.put(coin, ITEMS.register(coin.name().toLowerCase(Locale.ROOT), () -> new CoinItem(new Item.Properties(), coin)));
	}

	public static final DeferredItem<CardItem> CARD = ITEMS.register("card",
			() -> new CardItem(new Item.Properties().stacksTo(1)));
	public static final DeferredItem<AuthorizedCardItem> AUTHORIZED_CARD = ITEMS.register("authorized_card",
			() -> new AuthorizedCardItem(new Item.Properties().stacksTo(1)));

	public static CoinItem getCoin(Coin coin) {
		return COINS.get(coin).get();
	}

	public static void register(IEventBus modEventBus) {
		ITEMS.register(modEventBus);
	}

	private NumismaticsItems() {
	}
}
