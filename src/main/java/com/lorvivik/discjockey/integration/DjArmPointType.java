/*
 * Lets Create mechanical arms use a console block as an interaction point. Items go in and out
 * through the console's records automation handler, and the arm approaches from above.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

public final class DjArmPointType extends ArmInteractionPointType {
    @Override
    public boolean canCreatePoint(Level level, BlockPos pos, BlockState state) {
        return state.is(DiscJockey.CONSOLE.get());
    }

    @Override
    public ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state) {
        return new ArmInteractionPoint(this, level, pos, state) {
            @Override
            protected IItemHandler getHandler(ArmBlockEntity arm) {
                // If the block entity is not a console, for example after the block was removed,
                // the arm gets no handler.
                return level.getBlockEntity(pos) instanceof ConsoleBlockEntity be
                        ? be.records.automation(null) : null;
            }

            @Override
            protected Vec3 getInteractionPositionVector() {
                // 0.3 above the centre puts the point 0.2 below the top face.
                return Vec3.atCenterOf(pos).add(0, 0.3, 0);
            }

            @Override
            protected Direction getInteractionDirection() {
                return Direction.DOWN;
            }
        };
    }
}
