// Stand-in for FML's mod loader (the real game can't be had here).
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
	private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
	private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
	private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
	private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";
	private static final List<String> STAND_IN_PACKAGES = List.of("net.minecraft.", "net.neoforged.", "com.mojang.",
			"com.simibubi.", "net.createmod.", "dev.ithundxr.", "gg.moonflower.", "com.kuronami.", "dev.engine_room.");

	private static boolean loaded;
	private static final Set<String> ALWAYS = new LinkedHashSet<>(List.of("minecraft", "neoforge", "create"));

	private ModLoader() {}

	/**
	 * Mods are discovered and constructed only on the first call; every call, the first included,
	 * replaces ModList's loaded-id set with minecraft, neoforge, create, the ids loadMods added
	 * and this call's extras, so extras passed by an earlier call are dropped.
	 */
	public static synchronized void load(String... extraModIds) {
		Set<String> extra = new LinkedHashSet<>(Arrays.asList(extraModIds));
		if (!loaded) {
			loaded = true;
			ModList.get().loaded = union(extra);
			loadMods();
		}
		ModList.get().loaded = union(extra);
	}

	private static Set<String> union(Set<String> extra) {
		Set<String> ids = new LinkedHashSet<>(ALWAYS);
		ids.addAll(extra);
		return Set.copyOf(ids);
	}

	public static synchronized boolean isLoaded() { return loaded; }

	// ---- scanning ----

	private record Subscriber(String className, String modId, boolean modBus) {
	}

	private static final class Scan {
		final Map<String, String> mods = new LinkedHashMap<>(); // class name -> mod id
		final List<Subscriber> subscribers = new ArrayList<>();
		final Set<String> declaredIds = new LinkedHashSet<>();
	}

	private static void loadMods() {
		ClassLoader loader = ModLoader.class.getClassLoader();
		Scan scan = scan(loader);
		ALWAYS.addAll(scan.declaredIds);
		if (scan.declaredIds.isEmpty()) {
			// No mods.toml declares a mod: every @Mod outside the stand-in packages counts as always loaded.
			scan.mods.forEach((cls, id) -> {
				if (STAND_IN_PACKAGES.stream().noneMatch(cls::startsWith)) ALWAYS.add(id);
			});
		}

		// Create first, then other mods by id, then the mods declared in mods.toml files (they depend on the rest).
		List<Map.Entry<String, String>> order = new ArrayList<>(scan.mods.entrySet());
		order.sort((a, b) -> {
			int ra = rank(a.getValue()), rb = rank(b.getValue());
			return ra != rb ? Integer.compare(ra, rb) : a.getValue().compareTo(b.getValue());
		});

		List<ModContainer> containers = new ArrayList<>();
		for (Map.Entry<String, String> mod : order) containers.add(construct(loader, mod.getKey(), mod.getValue()));
		for (Subscriber subscriber : scan.subscribers) inject(loader, subscriber, scan);

		List<IEventBus> buses = containers.stream().map(ModContainer::getEventBus).toList();

		// Registration: blocks, items, then every other registry a DeferredRegister targets.
		List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
		keys.add(Registries.BLOCK);
		keys.add(Registries.ITEM);
		for (ResourceKey<? extends Registry<?>> key : DeferredRegister.registryKeys()) if (!keys.contains(key)) keys.add(key);
		for (ResourceKey<? extends Registry<?>> key : keys) {
			Registry<?> registry = registryOf(key);
			for (IEventBus bus : buses) bus.post(new RegisterEvent(key, registry));
		}
		// NeoForge's own vanilla providers: a chest is an item handler.
		new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (chest, side) -> new InvWrapper(chest));
		for (IEventBus bus : buses) bus.post(new RegisterCapabilitiesEvent());
		for (IEventBus bus : buses) bus.post(new RegisterPayloadHandlersEvent());

		// Common and client configs have no game directory here: they hold their defaults.
		for (ModContainer container : containers)
			for (ModConfig config : container.getConfigs())
				if (config.getType() != ModConfig.Type.SERVER) config.getSpec().load(CommentedConfig.inMemory());

		List<Runnable> work = new ArrayList<>();
		// Setup events reach one mod at a time on the calling thread, and queued work runs right
		// after each phase, rather than through FML's parallel dispatch.
		for (ModContainer container : containers) container.getEventBus().post(new FMLCommonSetupEvent(container, work));
		runAll(work);
		for (ModContainer container : containers) container.getEventBus().post(new FMLClientSetupEvent(container, work));
		runAll(work);
		for (IEventBus bus : buses) ClientHooks.fireRegistration(bus);
		LOGGER.info("Constructed mods {}", containers.stream().map(ModContainer::getModId).toList());
	}

	private static int rank(String modId) {
		if (modId.equals("create")) return 0;
		return ALWAYS.contains(modId) && !modId.equals("minecraft") && !modId.equals("neoforge") ? 2 : 1;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Registry<?> registryOf(ResourceKey<? extends Registry<?>> key) {
		return BuiltInRegistries.registry((ResourceKey) key);
	}

	private static void runAll(List<Runnable> work) {
		List<Runnable> copy = new ArrayList<>(work);
		work.clear();
		for (Runnable task : copy) task.run();
	}

	private static ModContainer construct(ClassLoader loader, String className, String modId) {
		IEventBus bus = BusBuilder.builder().build();
		ModContainer container = new ModContainer(modId, bus);
		ModList.get().containers.put(modId, container);
		try {
			Class<?> cls = Class.forName(className, true, loader);
			Constructor<?> best = null;
			for (Constructor<?> ctor : cls.getDeclaredConstructors()) {
				boolean usable = Arrays.stream(ctor.getParameterTypes())
						.allMatch(t -> t == IEventBus.class || t == ModContainer.class || t == Dist.class);
				if (usable && (best == null || ctor.getParameterCount() > best.getParameterCount())) best = ctor;
			}
			if (best == null) throw new IllegalStateException("No usable constructor in @Mod class " + className);
			Object[] args = Arrays.stream(best.getParameterTypes())
					.map(t -> t == IEventBus.class ? bus : t == ModContainer.class ? container : Dist.CLIENT)
					.toArray();
			best.setAccessible(true);
			container.instance = best.newInstance(args);
			return container;
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Failed to construct mod " + modId, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Failed to construct mod " + modId, e);
		}
	}

	private static void inject(ClassLoader loader, Subscriber subscriber, Scan scan) {
		try {
			Class<?> cls = Class.forName(subscriber.className(), true, loader);
			// The subscriber's Dist list is never read, so a GAME-bus class is registered on
			// NeoForge.EVENT_BUS on both sides, unlike FML, which skips classes not meant for the
			// current side.
			if (!subscriber.modBus()) {
				NeoForge.EVENT_BUS.register(cls);
				return;
			}
			// Without a modid, the owner is the @Mod class whose package is the longest prefix of
			// this class name; a mod-bus subscriber with no match is only logged and skipped.
			String modId = subscriber.modId().isEmpty() ? owningMod(subscriber.className(), scan) : subscriber.modId();
			ModContainer container = modId == null ? null : ModList.get().containers.get(modId);
			if (container == null) {
				LOGGER.warn("Skipping {}: no mod {}", subscriber.className(), modId);
				return;
			}
			container.getEventBus().register(cls);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Failed to load event subscriber " + subscriber.className(), e);
		}
	}

	private static String owningMod(String className, Scan scan) {
		String best = null;
		int bestLength = -1;
		for (Map.Entry<String, String> mod : scan.mods.entrySet()) {
			String pkg = mod.getKey().substring(0, Math.max(0, mod.getKey().lastIndexOf('.')));
			if (className.startsWith(pkg) && pkg.length() > bestLength) {
				best = mod.getValue();
				bestLength = pkg.length();
			}
		}
		return best;
	}

	private static Scan scan(ClassLoader loader) {
		Scan scan = new Scan();
		Set<Path> roots = new LinkedHashSet<>();
		try {
			Enumeration<URL> tomls = loader.getResources(MODS_TOML);
			while (tomls.hasMoreElements()) {
				URL url = tomls.nextElement();
				Path root = rootOf(url, MODS_TOML);
				if (root != null) roots.add(root);
				try (InputStream in = url.openStream()) {
					Config toml = new TomlParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					List<Config> mods = toml.get("mods");
					if (mods != null) for (Config mod : mods) if (mod.get("modId") instanceof String id) scan.declaredIds.add(id);
				}
			}
			URL self = ModLoader.class.getProtectionDomain().getCodeSource().getLocation();
			roots.add(Path.of(self.toURI()));
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Cannot find the mod class-path roots", e);
		}
		for (Path root : roots) {
			try {
				if (Files.isDirectory(root)) {
					try (Stream<Path> files = Files.walk(root)) {
						for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
							scanClass(Files.readAllBytes(file), scan);
					}
				} else if (Files.isRegularFile(root)) {
					try (JarFile jar = new JarFile(root.toFile())) {
						for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
							if (!entry.getName().endsWith(".class")) continue;
							try (InputStream in = jar.getInputStream(entry)) {
								scanClass(in.readAllBytes(), scan);
							}
						}
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot scan " + root, e);
			}
		}
		return scan;
	}

	private static Path rootOf(URL url, String resource) {
		try {
			String s = url.toString();
			if (s.startsWith("jar:")) {
				String jar = s.substring(4, s.indexOf("!/"));
				return Path.of(new URL(jar).toURI());
			}
			if (s.startsWith("file:")) {
				Path path = Path.of(url.toURI());
				for (int i = 0; i < resource.split("/").length; i++) path = path.getParent();
				return path;
			}
		} catch (IOException | URISyntaxException | IllegalArgumentException e) {
			LOGGER.warn("Cannot resolve class-path root of {}", url, e);
		}
		return null;
	}

	private static void scanClass(byte[] bytes, Scan scan) {
		ClassReader reader = new ClassReader(bytes);
		if ((reader.getAccess() & Opcodes.ACC_MODULE) != 0) return;
		String className = reader.getClassName().replace('/', '.');
		reader.accept(new ClassVisitor(Opcodes.ASM9) {
			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				if (MOD_DESC.equals(descriptor)) {
					return new AnnotationVisitor(Opcodes.ASM9) {
						@Override
						public void visit(String name, Object value) {
							if ("value".equals(name)) scan.mods.put(className, (String) value);
						}
					};
				}
				if (SUBSCRIBER_DESC.equals(descriptor)) {
					String[] modId = { "" };
					boolean[] modBus = { false };
					return new AnnotationVisitor(Opcodes.ASM9) {
						@Override
						public void visit(String name, Object value) {
							if ("modid".equals(name)) modId[0] = (String) value;
						}

						@Override
						public void visitEnum(String name, String descriptor, String value) {
							if ("bus".equals(name)) modBus[0] = "MOD".equals(value);
						}

						@Override
						public void visitEnd() {
							scan.subscribers.add(new Subscriber(className, modId[0], modBus[0]));
						}
					};
				}
				return null;
			}
		}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
	}

	// ---- server configs ----

	public static synchronized void loadServerConfigs(Path worldDir) {
		for (ModContainer container : ModList.get().containers.values()) {
			for (ModConfig config : container.getConfigs()) {
				if (config.getType() != ModConfig.Type.SERVER) continue;
				Path file = worldDir.resolve("serverconfig").resolve(config.getFileName());
				try {
					CommentedConfig data = CommentedConfig.inMemory();
					if (Files.exists(file)) {
						try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
							data = new TomlParser().parse(reader);
						}
					}
					config.getSpec().load(data);
					Files.createDirectories(file.getParent());
					try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
						new TomlWriter().write(config.getSpec().toConfig(), writer);
					}
				} catch (IOException e) {
					throw new IllegalStateException("Cannot load config " + file, e);
				}
			}
		}
	}
}
