// Stand-in for the mod loader's Mixin launch: a Java agent (the real game can't be had here).
package net.neoforged.fml.loading.mixin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	private MixinAgent() {}

	/**
	 * Mixin runs as a Java agent here: configs are registered, the default phase entered, and each
	 * class loaded afterwards passes through Weaver, which prints a failed transform and returns
	 * the BROKEN bytes instead of throwing.
	 */
	public static void premain(String args, Instrumentation instrumentation) {
		// Without this Mixin picks its LaunchWrapper service and the JVM aborts.
		System.setProperty("mixin.service", StandInMixinService.class.getName());
		MixinBootstrap.init();
		Set<String> configs = configNames();
		for (String config : configs) Mixins.addConfiguration(config);
		// Client and server run in one process here: client mixins apply too.
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		StandInMixinService service = StandInMixinService.instance();
		service.enterDefaultPhase();
		IMixinTransformer transformer = service.createTransformer();
		instrumentation.addTransformer(new Weaver(transformer));
		if (configs.isEmpty()) System.err.println("[MixinAgent] no mixin configs found on the class path");
	}

	public static void agentmain(String args, Instrumentation instrumentation) {
		premain(args, instrumentation);
	}

	private static Set<String> configNames() {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		Set<String> names = new LinkedHashSet<>();
		try {
			Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
			while (tomls.hasMoreElements()) {
				try (InputStream in = tomls.nextElement().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					Config toml = new TomlParser().parse(reader);
					List<Config> mixins = toml.get("mixins");
					if (mixins != null) for (Config mixin : mixins) if (mixin.get("config") instanceof String name) names.add(name);
				}
			}
			// The .mixins.json files at class-path directory roots are scanned only when no
			// mods.toml declares a mixin config.
			if (!names.isEmpty()) return names;
			for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
				Path root = Path.of(entry.isEmpty() ? "." : entry);
				if (!Files.isDirectory(root)) continue;
				try (Stream<Path> files = Files.list(root)) {
					files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".mixins.json")).sorted().forEach(names::add);
				}
			}
			Enumeration<URL> dirs = loader.getResources("");
			while (dirs.hasMoreElements()) {
				URL dir = dirs.nextElement();
				if (!"file".equals(dir.getProtocol())) continue;
				try (Stream<Path> files = Files.list(Path.of(dir.toURI()))) {
					files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".mixins.json")).sorted().forEach(names::add);
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Cannot read the mixin configs", e);
		}
		return names;
	}

	private record Weaver(IMixinTransformer transformer) implements ClassFileTransformer {
		private static final byte[] BROKEN = { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE, 0, 0, 0, 65 };

		@Override
		public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
			if (className == null || redefined != null || loader == null) return null;
			if (className.startsWith("org/spongepowered/") || className.startsWith("org/objectweb/asm/")
					|| className.startsWith("net/neoforged/fml/loading/mixin/")) return null;
			String name = className.replace('/', '.');
			try {
				byte[] out = transformer.transformClassBytes(name, name, bytes);
				return out == bytes ? null : out;
			} catch (Throwable t) {
				System.err.println("[MixinAgent] failed to transform " + name);
				t.printStackTrace();
				return BROKEN;
			}
		}
	}
}
