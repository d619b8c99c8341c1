// Stand-in for Minecraft's LightTexture (the real game can't be had here).
package net.minecraft.client.renderer;

public final class LightTexture {
	public static final int FULL_BRIGHT = 0xF000F0;
	public static final int FULL_SKY = 0xF00000;
	public static final int FULL_BLOCK = 0xF0;

	public static int block(int packed) {
		return (packed & 0xFFFF) >> 4;
	}

	private LightTexture() {
	}
}
