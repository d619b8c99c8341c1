// Stand-in for Create's SimpleRegistry (the real game can't be had here).
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds only values registered directly; Create's SimpleRegistry can also compute values through
 * registered providers, which this stub lacks.
 */
public interface SimpleRegistry<K, V> {
	void register(K key, V value);

	V get(K key);

	static <K, V> SimpleRegistry<K, V> create() {
		return new SimpleRegistry<>() {
			private final Map<K, V> map = new LinkedHashMap<>();

			@Override
			public synchronized void register(K key, V value) {
				if (map.containsKey(key)) throw new IllegalArgumentException("Value already registered for " + key);
				map.put(key, value);
			}

			@Override
			public synchronized V get(K key) {
				return map.get(key);
			}
		};
	}

	interface Multi<K, V> {
		void add(K key, V value);

		List<V> get(K key);

		static <K, V> Multi<K, V> create() {
			return new Multi<>() {
				private final Map<K, List<V>> map = new LinkedHashMap<>();

				@Override
				public synchronized void add(K key, V value) {
					map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
				}

				@Override
				public synchronized List<V> get(K key) {
					return List.copyOf(map.getOrDefault(key, List.of()));
				}
			};
		}
	}
}
