// Stand-in for Create's CreateRegistries (the real game can't be had here).
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only two of Create's registry keys; the real class declares many more.
 */
public final class CreateRegistries {
	public static final ResourceKey<Registry<ArmInteractionPointType>> ARM_INTERACTION_POINT_TYPE = key("arm_interaction_point_type");
	public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE = key("display_source");

	private static <T> ResourceKey<Registry<T>> key(String name) {
		return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", name));
	}

	private CreateRegistries() {
	}
}
