// Stand-in for Minecraft's MultiBufferSource (the real game can't be had here).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType type);

	/**
	 * Recording, Vertex and RecordingConsumer are not part of the game's interface, and they keep
	 * vertices in memory instead of drawing them.
	 */
	class Recording implements MultiBufferSource {
		public final Map<RenderType, RecordingConsumer> buffers = new LinkedHashMap<>();

		@Override
		public RecordingConsumer getBuffer(RenderType type) {
			return buffers.computeIfAbsent(type, t -> new RecordingConsumer(t));
		}

		public List<Vertex> vertices(RenderType type) {
			RecordingConsumer consumer = buffers.get(type);
			return consumer == null ? List.of() : consumer.vertices;
		}
	}

	final class Vertex {
		public final float x, y, z;
		public int red = -1, green = -1, blue = -1, alpha = -1;

		Vertex(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			return "Vertex(" + x + ", " + y + ", " + z + " rgba " + red + "," + green + "," + blue + "," + alpha + ")";
		}
	}

	class RecordingConsumer implements VertexConsumer {
		public final RenderType type;
		public final List<Vertex> vertices = new ArrayList<>();

		public RecordingConsumer(RenderType type) {
			this.type = type;
		}

		@Override
		public VertexConsumer addVertex(float x, float y, float z) {
			vertices.add(new Vertex(x, y, z));
			return this;
		}

		@Override
		public VertexConsumer setColor(int red, int green, int blue, int alpha) {
			if (vertices.isEmpty()) throw new IllegalStateException("No vertex to colour");
			Vertex last = vertices.get(vertices.size() - 1);
			last.red = red;
			last.green = green;
			last.blue = blue;
			last.alpha = alpha;
			return this;
		}
	}
}
