// Stand-in for Minecraft's RenderType (the real game can't be had here).
package net.minecraft.client.renderer;

/**
 * Only a name is held; Minecraft's RenderType also carries a vertex format and render state.
 */
public class RenderType {
	private static final RenderType SOLID = new RenderType("solid");
	private static final RenderType CUTOUT = new RenderType("cutout");
	private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
	private static final RenderType TRANSLUCENT = new RenderType("translucent");
	private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

	private final String name;

	protected RenderType(String name) {
		this.name = name;
	}

	public static RenderType solid() {
		return SOLID;
	}

	public static RenderType cutout() {
		return CUTOUT;
	}

	public static RenderType cutoutMipped() {
		return CUTOUT_MIPPED;
	}

	public static RenderType translucent() {
		return TRANSLUCENT;
	}

	public static RenderType debugQuads() {
		return DEBUG_QUADS;
	}

	public String name() {
		return name;
	}

	@Override
	public String toString() {
		return "RenderType[" + name + "]";
	}
}
