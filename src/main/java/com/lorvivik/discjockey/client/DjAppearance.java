/*
 * Finds the console that a blaze burner serves. A horizontal neighbour counts only if it is
 * loaded, holds a console, and the console's back (opposite its facing) points at the burner. It
 * returns the first match, or null when there is no level or no such console.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class DjAppearance {
    public static ConsoleBlockEntity find(Level level, BlockPos burner) {
        if (level == null) return null;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos pos = burner.relative(direction);
            if (!level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof ConsoleBlockEntity be)
                    || !pos.relative(be.facing().getOpposite()).equals(burner)) continue;
            return be;
        }
        return null;
    }
    private DjAppearance() {}
}
