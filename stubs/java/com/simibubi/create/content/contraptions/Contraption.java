// Stand-in for Create's Contraption (the real game can't be had here).
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Contraption {
	private final MountedStorageManager storage = new MountedStorageManager();
	public final List<MovementContext> actors = new ArrayList<>();

	public MountedStorageManager getStorage() {
		return storage;
	}

	/**
	 * This stub moves and ticks actors itself, whereas in Create the contraption entity ticks the
	 * actors and calls visitNewPosition.
	 */
	public void move(Vec3 offset) {
		for (MovementContext context : actors) {
			MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(context.state.getBlock());
			if (behaviour == null || context.position == null) continue;
			BlockPos before = BlockPos.containing(context.position);
			context.motion = offset;
			context.position = context.position.add(offset);
			BlockPos after = BlockPos.containing(context.position);
			if (!after.equals(before)) behaviour.visitNewPosition(context, after);
			behaviour.tick(context);
		}
	}
}
