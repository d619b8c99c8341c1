// Stand-in for Minecraft's Language (the real game can't be had here).
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public final class Language {
	private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
	private static volatile Language instance;

	private final Map<String, String> translations;

	private Language(Map<String, String> translations) {
		this.translations = Collections.unmodifiableMap(translations);
	}

	public static Language getInstance() {
		if (instance == null) {
			synchronized (Language.class) {
				if (instance == null) instance = new Language(load());
			}
		}
		return instance;
	}

	public String getOrDefault(String key) { return getOrDefault(key, key); }

	public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }

	public boolean has(String key) { return translations.containsKey(key); }

	public FormattedCharSequence getVisualOrder(FormattedText text) {
		return text instanceof Component c ? c.getVisualOrderText() : FormattedCharSequence.forward(text.getString(), text.getStyle());
	}

	public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
		return texts.stream().map(this::getVisualOrder).toList();
	}

	public static String format(String pattern, Object[] args) {
		if (args == null || pattern.indexOf('%') < 0) return pattern;
		Matcher m = FORMAT.matcher(pattern);
		StringBuilder out = new StringBuilder();
		int next = 0;
		while (m.find()) {
			String replacement;
			if (m.group(2).equals("%")) replacement = "%";
			else {
				int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
				Object arg = index >= 0 && index < args.length ? args[index] : null;
				replacement = arg == null ? (index < args.length ? "null" : "") : arg instanceof Component c ? c.getString() : String.valueOf(arg);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * Reads en_us.json from every namespace under assets on the class path, with later files
	 * overwriting earlier keys; vanilla's default language reads only the minecraft namespace
	 * file.
	 */
	private static Map<String, String> load() {
		Map<String, String> result = new HashMap<>();
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) loader = Language.class.getClassLoader();
			for (URL url : Collections.list(loader.getResources("assets"))) {
				if (url.getProtocol().equals("file")) {
					try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
						for (Path ns : files.toList()) {
							Path lang = ns.resolve("lang/en_us.json");
							if (Files.isRegularFile(lang)) try (InputStream in = Files.newInputStream(lang)) { read(in, result); }
						}
					}
				} else if (url.getProtocol().equals("jar") && url.openConnection() instanceof JarURLConnection jar) {
					jar.setUseCaches(false);
					try (JarFile file = jar.getJarFile()) {
						for (var entry : Collections.list(file.entries()))
							if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json"))
								try (InputStream in = file.getInputStream(entry)) { read(in, result); }
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	private static void read(InputStream in, Map<String, String> into) throws IOException {
		JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		// Values are stored as written; vanilla rewrites %d and %f style placeholders to %s when
		// loading.
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) into.put(entry.getKey(), entry.getValue().getAsString());
	}
}
