// Stand-in for Minecraft's StateDefinition (the real game can't be had here).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
	private final O owner;
	private final Map<String, Property<?>> propertiesByName;
	private final List<S> states;
	private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

	private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
		this.owner = owner;
		// Map.copyOf has no fixed iteration order, so getProperties here can list properties in
		// any order, unlike the game, which keeps them sorted by name.
		this.propertiesByName = Map.copyOf(properties);
		List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		for (Property<?> property : properties.values()) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : property.getPossibleValues()) {
					Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
					m.put(property, value);
					next.add(m);
				}
			}
			combos = next;
		}
		List<S> made = new ArrayList<>();
		for (Map<Property<?>, Comparable<?>> combo : combos) {
			Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(combo);
			S state = factory.create(owner, values);
			byValues.put(values, state);
			made.add(state);
		}
		this.states = List.copyOf(made);
	}

	public S any() { return states.get(0); }

	public Collection<Property<?>> getProperties() { return propertiesByName.values(); }

	public Property<?> getProperty(String name) { return propertiesByName.get(name); }

	public S lookup(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

	public interface Factory<O, S> {
		S create(O owner, Map<Property<?>, Comparable<?>> values);
	}

	public static class Builder<O, S> {
		private final O owner;
		private final Map<String, Property<?>> properties = new LinkedHashMap<>();

		public Builder(O owner) { this.owner = owner; }

		public Builder<O, S> add(Property<?>... props) {
			for (Property<?> p : props) {
				// This stub only rejects a repeated name; the game's builder also rejects property
				// names outside lowercase letters, digits and underscores, and properties with
				// fewer than two possible values.
				if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property " + p.getName());
				properties.put(p.getName(), p);
			}
			return this;
		}

		public StateDefinition<O, S> create(Factory<O, S> factory) {
			return new StateDefinition<>(owner, properties, factory);
		}
	}
}
