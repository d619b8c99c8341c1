// Stand-in for FML's ModList (the real game can't be had here).
package net.neoforged.fml;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ModList {
	private static final ModList INSTANCE = new ModList();

	final Map<String, ModContainer> containers = new LinkedHashMap<>();
	volatile Set<String> loaded = Set.of();

	public static ModList get() { return INSTANCE; }

	/**
	 * Answers from the id set that ModLoader.load writes, not from the containers, so minecraft
	 * and neoforge count as loaded without any container, and nothing counts as loaded before load
	 * is called.
	 */
	public boolean isLoaded(String modId) { return loaded.contains(modId); }

	public int size() { return loaded.size(); }

	public Collection<ModContainer> containers() { return Collections.unmodifiableCollection(containers.values()); }
}
