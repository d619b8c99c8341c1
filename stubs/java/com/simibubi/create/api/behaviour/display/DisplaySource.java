// Stand-in for Create's DisplaySource (the real game can't be had here).
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public abstract class DisplaySource {
	public static final SimpleRegistry.Multi<Block, DisplaySource> BY_BLOCK = SimpleRegistry.Multi.create();

	public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

	public Component getName() {
		ResourceLocation id = BuiltInRegistries.registry(CreateRegistries.DISPLAY_SOURCE).getKey(this);
		return Component.translatable(id == null ? "display_source" : id.getNamespace() + ".display_source." + id.getPath());
	}

	public int getPassiveRefreshTicks() {
		return 100;
	}

	public static List<DisplaySource> getAll(Block block) {
		return BY_BLOCK.get(block);
	}
}
