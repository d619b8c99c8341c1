/*
 * Draws the DJ console's animated parts on top of its block model. It turns everything to match
 * the console's facing and spins the platter while playback is PLAYING. The current record lies
 * flat on the platter and spins with it. A status lamp is drawn at a fixed spot. When the
 * neighbouring Create blaze burner has a blaze, headphones are drawn on it that follow the blaze's
 * head bob and turn angle.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.mixin.BlazeAngleAccessor;
import com.lorvivik.discjockey.playback.PlaybackController;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.AABB;

public final class ConsoleRenderer extends SafeBlockEntityRenderer<ConsoleBlockEntity> {
	static final PartialModel PLATTER = PartialModel.of(DiscJockey.id("block/platter"));
	static final PartialModel HEADPHONES = PartialModel.of(DiscJockey.id("block/dj_headphones"));
	private final ItemRenderer items;

	public ConsoleRenderer(BlockEntityRendererProvider.Context context) {
		this.items = context.getItemRenderer();
	}

	/**
	 * Empty on purpose: it is only called so that the static models above are initialised during
	 * model registration.
	 */
	public static void initModels() {}

	@Override
	protected void renderSafe(ConsoleBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers,
			int light, int overlay) {
		float time = AnimationTickHolder.getRenderTime(be.getLevel());
		boolean playing = be.playback.state == PlaybackController.State.PLAYING;
		// SOUTH and any other direction keep yaw 0; the other three turn the pose about the
		// vertical axis.
		float yaw = switch (be.facing()) { case NORTH -> 180f; case EAST -> 90f; case WEST -> -90f; default -> 0f; };
		pose.pushPose();
		// Translating to the block centre and back makes the facing rotation pivot on the block
		// centre instead of its corner.
		pose.translate(.5, 0, .5);
		pose.mulPose(Axis.YP.rotationDegrees(yaw));
		pose.translate(-.5, 0, -.5);
		// The same translate, rotate, translate pattern around the platter centre at (6.5,
		// 7.5)/16. At 0.07 radians per render tick the platter turns about 1.4 radians per second
		// at 20 ticks per second, and it stops at angle 0 when not playing.
		pose.translate(6.5/16.0, 0, 7.5/16.0);
		pose.mulPose(Axis.YP.rotation(playing ? time * .07f : 0));
		pose.translate(-6.5/16.0, 0, -7.5/16.0);
		CachedBuffers.partial(PLATTER, be.getBlockState()).light(light)
				.renderInto(pose, buffers.getBuffer(RenderType.cutoutMipped()));
		var record = be.playback.current();
		if (!record.isEmpty()) {
			pose.pushPose();
			// Raised to 8.9/16, turned -90 degrees about X to lie flat and halved in size; because
			// it is pushed inside the platter pose, the record inherits the spin.
			pose.translate(6.5/16.0, 8.9/16.0, 7.5/16.0); pose.mulPose(Axis.XP.rotationDegrees(-90)); pose.scale(.5f,.5f,.5f);
			items.renderStatic(record,
					ItemDisplayContext.NONE, light, overlay, pose, buffers, be.getLevel(), 0);
			pose.popPose();
		}
		// Popping before the lamp keeps it out of the spin and facing transforms; StatusLamp
		// receives the facing itself, and it pulses while requestPulseUntil is still ahead of the
		// current game time.
		pose.popPose();
		StatusLamp.render(pose, buffers, be.facing(), be.signal, be.requestPulseUntil > be.getLevel().getGameTime(),
				time, 13, 6.2f, 16.26f);
		BlockPos pos = be.burnerPos();
		if (be.getLevel().getBlockEntity(pos) instanceof BlazeBurnerBlockEntity burner
				&& be.hasBlaze()) {
			BlazeBurnerBlock.HeatLevel heat = burner.getHeatLevelForRender();
			// The hash gives each burner its own phase. Because hashCode can be negative, the term
			// ranges from -12*16 to 12*16. The sine period is 32π render ticks, and the bob
			// amplitude is 1/64 when heat is at least FADING, otherwise 1/16.
			float renderTick = time + (burner.hashCode() % 13) * 16f;
			float offset = Mth.sin((float) ((renderTick / 16f) % (2 * Math.PI))) / (heat.isAtLeast(BlazeBurnerBlock.HeatLevel.FADING) ? 64f : 16f);
			float animation = burner.headAnimation.getValue(partial) * .175f;
			float angle = AngleHelper.rad(((BlazeAngleAccessor) burner).discjockey$headAngle().getValue(partial));
			pose.pushPose();
			// Moves from the console's origin to the burner's, for example one block east gives
			// (1, 0, 0), so the headphones are drawn in the burner's space.
			pose.translate(pos.getX() - be.getBlockPos().getX(), pos.getY() - be.getBlockPos().getY(), pos.getZ() - be.getBlockPos().getZ());
			SuperByteBuffer accessories = CachedBuffers.partial(HEADPHONES, burner.getBlockState())
					.translate(0, offset - animation * .75f, 0);
			// Below FADING the headphones drop another 2/64 and shrink to 75 percent about the
			// block centre.
			if (!heat.isAtLeast(BlazeBurnerBlock.HeatLevel.FADING)) accessories.translate(0, -2/64f,0).center().scale(.75f).uncenter();
			accessories.rotateCentered(angle, Direction.UP)
					.light(LightTexture.FULL_BRIGHT)
					.renderInto(pose, buffers.getBuffer(RenderType.cutoutMipped()));
			pose.popPose();
		}
	}

	@Override
	public AABB getRenderBoundingBox(ConsoleBlockEntity be) {
		// Inflated by 1.5 blocks so the headphones on the adjacent burner stay inside the box used
		// for culling.
		return new AABB(be.getBlockPos()).inflate(1.5);
	}
}
