// Stand-in for Catnip's CachedBuffers (the real game can't be had here).
package net.createmod.catnip.render;

import java.util.ArrayList;
import java.util.List;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
	public static final List<SuperByteBuffer.Rendered> RENDERED = new ArrayList<>();

	public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
		return new SuperByteBuffer(partial, referenceState);
	}

	private CachedBuffers() {
	}
}
