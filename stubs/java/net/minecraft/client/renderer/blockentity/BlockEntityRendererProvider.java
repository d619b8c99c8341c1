// Stand-in for Minecraft's BlockEntityRendererProvider (the real game can't be had here).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
	BlockEntityRenderer<T> create(Context context);

	/**
	 * This offers fewer getters than the game's Context, and the font it stores has no getFont
	 * here.
	 */
	class Context {
		private final BlockEntityRenderDispatcher dispatcher;
		private final ItemRenderer itemRenderer;
		private final Font font;

		public Context(BlockEntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, Font font) {
			this.dispatcher = dispatcher;
			this.itemRenderer = itemRenderer;
			this.font = font;
		}

		public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
			return dispatcher;
		}

		public ItemRenderer getItemRenderer() {
			return itemRenderer;
		}

	}
}
