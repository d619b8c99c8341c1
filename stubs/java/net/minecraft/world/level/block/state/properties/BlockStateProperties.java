// Stand-in for Minecraft's BlockStateProperties (the real game can't be had here).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final BooleanProperty HAS_RECORD = BooleanProperty.create("has_record");
	public static final BooleanProperty POWERED = BooleanProperty.create("powered");
	public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
	public static final BooleanProperty LIT = BooleanProperty.create("lit");
	public static final BooleanProperty OPEN = BooleanProperty.create("open");
	public static final DirectionProperty FACING = DirectionProperty.create("facing",
			Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
	/**
	 * Here the values run north, south, west, east. The game orders them north, east, south, west,
	 * so cycle steps through them differently.
	 */
	public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing",
			Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
	public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);

	private BlockStateProperties() {}
}
