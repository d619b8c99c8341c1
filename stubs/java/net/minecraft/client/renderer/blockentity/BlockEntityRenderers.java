// Stand-in for Minecraft's BlockEntityRenderers (the real game can't be had here).
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
	/**
	 * Providers are only stored here; Minecraft also builds renderers from this map on resource
	 * reload.
	 */
	private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

	public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
		PROVIDERS.put(type, provider);
	}

	public static BlockEntityRendererProvider<?> get(BlockEntityType<?> type) {
		return PROVIDERS.get(type);
	}

	public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> all() {
		return java.util.Collections.unmodifiableMap(PROVIDERS);
	}

	private BlockEntityRenderers() {
	}
}
