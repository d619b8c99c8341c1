// Stand-in for Minecraft's ItemRenderer (the real game can't be had here).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
	public record Call(ItemStack stack, ItemDisplayContext context, int light, int overlay, Matrix4f pose,
					   MultiBufferSource buffers, Level level, int seed) {
	}

	public final List<Call> calls = new ArrayList<>();

	/**
	 * This records the call, with a copy of the stack and pose, instead of drawing anything.
	 */
	public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
							 MultiBufferSource buffers, Level level, int seed) {
		if (stack.isEmpty()) return;
		calls.add(new Call(stack.copy(), context, light, overlay, new Matrix4f(poseStack.last().pose()), buffers, level, seed));
	}
}
