// Stand-in for Minecraft's DirectionProperty (the real game can't be had here).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
	private final List<Direction> values;

	protected DirectionProperty(String name, Collection<Direction> values) {
		super(name, Direction.class);
		this.values = List.copyOf(values);
	}

	public static DirectionProperty create(String name) { return create(name, d -> true); }

	public static DirectionProperty create(String name, Predicate<Direction> filter) {
		return new DirectionProperty(name, Arrays.stream(Direction.values()).filter(filter).toList());
	}

	public static DirectionProperty create(String name, Direction... values) { return new DirectionProperty(name, List.of(values)); }

	public static DirectionProperty create(String name, Collection<Direction> values) { return new DirectionProperty(name, values); }

	@Override
	public Collection<Direction> getPossibleValues() { return values; }

	@Override
	public String getName(Direction value) { return value.getName(); }

	@Override
	public Optional<Direction> getValue(String name) {
		return values.stream().filter(v -> v.getName().equals(name)).findFirst();
	}
}
