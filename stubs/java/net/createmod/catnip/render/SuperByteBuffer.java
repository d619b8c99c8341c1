// Stand-in for Catnip's SuperByteBuffer (the real game can't be had here).
package net.createmod.catnip.render;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class SuperByteBuffer {
	public record Rendered(PartialModel model, BlockState state, Matrix4f pose, Matrix4f transform, int light,
						   VertexConsumer consumer) {
		public Vector3f apply(float x, float y, float z) {
			return new Matrix4f(pose).mul(transform).transformPosition(x, y, z, new Vector3f());
		}
	}

	private final PartialModel model;
	private final BlockState state;
	private final Matrix4f transform = new Matrix4f();
	private int light;
	private boolean hasLight;

	public SuperByteBuffer(PartialModel model, BlockState state) {
		this.model = model;
		this.state = state;
	}

	public SuperByteBuffer translate(float x, float y, float z) {
		transform.translate(x, y, z);
		return this;
	}

	public SuperByteBuffer translate(double x, double y, double z) {
		return translate((float) x, (float) y, (float) z);
	}

	public SuperByteBuffer scale(float factor) {
		transform.scale(factor);
		return this;
	}

	public SuperByteBuffer scale(float x, float y, float z) {
		transform.scale(x, y, z);
		return this;
	}

	public SuperByteBuffer center() {
		return translate(.5f, .5f, .5f);
	}

	public SuperByteBuffer uncenter() {
		return translate(-.5f, -.5f, -.5f);
	}

	public SuperByteBuffer rotate(float radians, Direction axis) {
		Vector3f v = switch (axis) {
			case UP -> new Vector3f(0, 1, 0);
			case DOWN -> new Vector3f(0, -1, 0);
			case EAST -> new Vector3f(1, 0, 0);
			case WEST -> new Vector3f(-1, 0, 0);
			case SOUTH -> new Vector3f(0, 0, 1);
			case NORTH -> new Vector3f(0, 0, -1);
		};
		transform.rotate(radians, v);
		return this;
	}

	public SuperByteBuffer rotateCentered(float radians, Direction axis) {
		return center().rotate(radians, axis).uncenter();
	}

	public SuperByteBuffer light(int packedLight) {
		this.light = packedLight;
		this.hasLight = true;
		return this;
	}

	/**
	 * Unlike Catnip, whose buffer writes the transformed model's vertices into the consumer, this
	 * stub writes nothing and only appends the call's model, matrices and light to
	 * CachedBuffers.RENDERED.
	 */
	public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
		CachedBuffers.RENDERED.add(new Rendered(model, state, new Matrix4f(poseStack.last().pose()), new Matrix4f(transform),
				hasLight ? light : 0, consumer));
	}

	public PartialModel model() {
		return model;
	}

	public Matrix4f transform() {
		return new Matrix4f(transform);
	}
}
