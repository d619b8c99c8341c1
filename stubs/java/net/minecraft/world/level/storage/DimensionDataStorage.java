// Stand-in for Minecraft's DimensionDataStorage (the real game can't be had here).
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new LinkedHashMap<>();
	private final Path dataDir;
	private final HolderLookup.Provider registries;

	public DimensionDataStorage(Path dataDir, HolderLookup.Provider registries) {
		this.dataDir = dataDir;
		this.registries = registries;
	}

	public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
		T found = get(factory, name);
		if (found != null) return found;
		T made = factory.constructor().get();
		set(name, made);
		return made;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
		SavedData cached = cache.get(name);
		if (cached != null || cache.containsKey(name)) return (T) cached;
		T loaded = read(factory, name);
		cache.put(name, loaded);
		return loaded;
	}

	public void set(String name, SavedData data) { cache.put(name, data); }

	private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
		Path file = file(name);
		if (dataDir == null || !Files.exists(file)) return null;
		try {
			CompoundTag root = NbtIo.read(file);
			return root == null ? null : factory.deserializer().apply(root.getCompound("data"), registries);
		} catch (Exception e) {
			// A failed read throws here. The game logs the error and returns null, so
			// computeIfAbsent goes on to make a fresh instance.
			throw new IllegalStateException("Could not read saved data " + file, e);
		}
	}

	public void save() {
		if (dataDir == null) return;
		cache.forEach((name, data) -> {
			if (data == null || !data.isDirty()) return;
			CompoundTag root = new CompoundTag();
			root.put("data", data.save(new CompoundTag(), registries));
			try {
				Files.createDirectories(dataDir);
				NbtIo.write(root, file(name));
			} catch (Exception e) {
				// A failed write also throws here and skips the remaining entries. The game logs
				// the error and carries on.
				throw new IllegalStateException("Could not write saved data " + name, e);
			}
			data.setDirty(false);
		});
	}

	private Path file(String name) { return dataDir.resolve(name + ".dat"); }
}
