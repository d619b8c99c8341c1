// Stand-in for NeoForge's DeferredItem (the real game can't be had here).
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
	protected DeferredItem(ResourceLocation id) {
		super(Registries.ITEM, id);
	}

	public static <T extends Item> DeferredItem<T> createItem(ResourceLocation id) {
		return new DeferredItem<>(id);
	}

	@Override
	public Item asItem() { return get(); }

}
