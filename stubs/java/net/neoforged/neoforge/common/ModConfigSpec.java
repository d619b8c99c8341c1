// Stand-in for NeoForge's ModConfigSpec (the real game can't be had here).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
	private final List<ConfigValue<?>> values;
	private boolean loaded;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = List.copyOf(values);
		for (ConfigValue<?> value : this.values) value.spec = this;
	}

	public boolean isLoaded() { return loaded; }

	public List<ConfigValue<?>> getValues() { return values; }

	/**
	 * A null config sets every value to its default.
	 */
	public void load(UnmodifiableConfig config) {
		for (ConfigValue<?> value : values) value.load(config == null ? null : config.get(value.path));
		loaded = true;
	}

	public CommentedConfig toConfig() {
		CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
		for (ConfigValue<?> value : values) {
			out.set(value.path, value.value != null ? value.value : value.defaultValue);
			if (value.comment != null) out.setComment(value.path, " " + value.comment.replace("\n", "\n "));
		}
		return out;
	}

	/**
	 * Only ranged int values can be defined here, whereas NeoForge's Builder also defines
	 * booleans, strings, enums and lists, and nests paths with push and pop.
	 */
	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment;

		public Builder comment(String... lines) {
			comment = String.join("\n", lines);
			return this;
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			IntValue value = new IntValue(path, defaultValue, comment, min, max);
			comment = null;
			values.add(value);
			return value;
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		final String path;
		final T defaultValue;
		final String comment;
		ModConfigSpec spec;
		T value;

		ConfigValue(String path, T defaultValue, String comment) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.comment = comment;
		}

		public String getPath() { return path; }

		@Override
		public T get() {
			if (spec == null || !spec.isLoaded())
				throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
			return value;
		}

		void load(Object raw) {
			value = correct(raw);
		}

		@SuppressWarnings("unchecked")
		T correct(Object raw) {
			return raw != null && defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		private final int min;
		private final int max;

		IntValue(String path, int defaultValue, String comment, int min, int max) {
			super(path, defaultValue, comment == null ? "Range: " + min + " ~ " + max : comment + "\nRange: " + min + " ~ " + max);
			this.min = min;
			this.max = max;
		}

		public int getAsInt() { return get(); }

		@Override
		Integer correct(Object raw) {
			if (!(raw instanceof Number number)) return defaultValue;
			long v = number.longValue();
			return (int) Math.max(min, Math.min(max, v));
		}
	}
}
