// Stand-in for Create's AllItems (the real game can't be had here).
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AllItems {
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Create.ID);

	public static final DeferredItem<WrenchItem> WRENCH = ITEMS.register("wrench",
			() -> new WrenchItem(new Item.Properties().stacksTo(1)));
	/**
	 * Goggles here are a plain item that cannot be worn, unlike Create, whose goggles are a
	 * GogglesItem that equips to the head slot.
	 */
	public static final DeferredItem<Item> GOGGLES = ITEMS.register("goggles",
			() -> new Item(new Item.Properties().stacksTo(1)));
	public static final DeferredItem<BlazeBurnerBlockItem> BLAZE_BURNER = ITEMS.register("blaze_burner",
			() -> BlazeBurnerBlockItem.withBlaze(AllBlocks.BLAZE_BURNER.get(), new Item.Properties()));
	public static final DeferredItem<BlazeBurnerBlockItem> EMPTY_BLAZE_BURNER = ITEMS.register("empty_blaze_burner",
			() -> BlazeBurnerBlockItem.empty(AllBlocks.BLAZE_BURNER.get(), new Item.Properties()));
	public static final DeferredItem<BlockItem> PLACARD = ITEMS.register("placard",
			() -> new BlockItem(AllBlocks.PLACARD.get(), new Item.Properties()));
	public static final DeferredItem<BlockItem> PACKAGER = ITEMS.register("packager",
			() -> new BlockItem(AllBlocks.PACKAGER.get(), new Item.Properties()));
	public static final DeferredItem<LogisticallyLinkedBlockItem> STOCK_LINK = ITEMS.register("stock_link",
			() -> new LogisticallyLinkedBlockItem(AllBlocks.STOCK_LINK.get(), new Item.Properties()));
	public static final DeferredItem<BlockItem> MECHANICAL_ARM = ITEMS.register("mechanical_arm",
			() -> new BlockItem(AllBlocks.MECHANICAL_ARM.get(), new Item.Properties()));

	static void register(IEventBus modEventBus) {
		ITEMS.register(modEventBus);
	}

	private AllItems() {
	}
}
