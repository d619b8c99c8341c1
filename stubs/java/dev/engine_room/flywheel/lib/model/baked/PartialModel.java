// Stand-in for Flywheel's PartialModel (the real game can't be had here).
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a location; Flywheel's version also carries the baked model once models load.
 */
public final class PartialModel {
	private static final Map<ResourceLocation, PartialModel> ALL = new LinkedHashMap<>();

	private final ResourceLocation modelLocation;

	private PartialModel(ResourceLocation modelLocation) {
		this.modelLocation = modelLocation;
	}

	public static synchronized PartialModel of(ResourceLocation modelLocation) {
		return ALL.computeIfAbsent(modelLocation, PartialModel::new);
	}

	public ResourceLocation modelLocation() {
		return modelLocation;
	}

	public static synchronized Collection<PartialModel> all() {
		return Collections.unmodifiableCollection(ALL.values());
	}

	@Override
	public String toString() {
		return "PartialModel[" + modelLocation + "]";
	}
}
