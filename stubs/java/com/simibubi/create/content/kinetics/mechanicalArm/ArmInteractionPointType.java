// Stand-in for Create's ArmInteractionPointType (the real game can't be had here).
package com.simibubi.create.content.kinetics.mechanicalArm;

import com.simibubi.create.api.registry.CreateRegistries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ArmInteractionPointType {
	public abstract boolean canCreatePoint(Level level, BlockPos pos, BlockState state);

	public abstract ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state);

	public int getPriority() {
		return 0;
	}

	public static ArmInteractionPointType getPointType(Level level, BlockPos pos, BlockState state) {
		List<ArmInteractionPointType> types = new ArrayList<>();
		BuiltInRegistries.registry(CreateRegistries.ARM_INTERACTION_POINT_TYPE).forEach(types::add);
		types.sort(Comparator.comparingInt(ArmInteractionPointType::getPriority).reversed());
		for (ArmInteractionPointType type : types)
			if (type.canCreatePoint(level, pos, state)) return type;
		return null;
	}
}
