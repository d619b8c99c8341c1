// Stand-in for Create's InventoryIdentifier (the real game can't be had here).
package com.simibubi.create.api.packager;

import net.minecraft.core.BlockPos;

public interface InventoryIdentifier {
	boolean contains(BlockPos pos);

	record Single(BlockPos pos) implements InventoryIdentifier {
		public Single {
			pos = pos.immutable();
		}

		@Override
		public boolean contains(BlockPos other) {
			return pos.equals(other);
		}
	}
}
