// Stand-in for Minecraft's BlockEntityRenderDispatcher (the real game can't be had here).
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
	private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
	private final ItemRenderer itemRenderer;
	private final Font font;

	public BlockEntityRenderDispatcher(ItemRenderer itemRenderer, Font font) {
		this.itemRenderer = itemRenderer;
		this.font = font;
	}

	@SuppressWarnings("unchecked")
	public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
		BlockEntityType<?> type = blockEntity.getType();
		BlockEntityRenderer<?> renderer = renderers.get(type);
		// Renderers are built lazily on first use here, whereas the game builds them all on
		// resource reload.
		if (renderer == null) {
			BlockEntityRendererProvider<?> provider = BlockEntityRenderers.get(type);
			if (provider == null) return null;
			renderer = provider.create(new BlockEntityRendererProvider.Context(this, itemRenderer, font));
			renderers.put(type, renderer);
		}
		return (BlockEntityRenderer<E>) renderer;
	}

	public <E extends BlockEntity> boolean render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
		BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
		if (renderer == null) return false;
		// The light is always FULL_BRIGHT here, while the game passes the light at the block's
		// position.
		renderer.render(blockEntity, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
		return true;
	}
}
