/*
 * Lets Create mechanical arms use placards and display controller blocks as interaction points.
 * The arm reaches a linked placard through its controller's per-placard handler, and it reaches a
 * controller through the controller's arm inventory. A placard is approached from the side
 * opposite the one it is attached by, just off its face. A controller is approached from above at
 * its top face.
 */
package com.lorvivik.discjockey.display;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.DisplayControllerBlockEntity;
import com.simibubi.create.content.decoration.placard.PlacardBlock;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

public final class DisplayArmPointType extends ArmInteractionPointType {
    @Override
    public boolean canCreatePoint(Level level, BlockPos pos, BlockState state) {
        // A point can be created on any placard, linked or not; whether it holds an inventory is
        // decided later, in getHandler.
        return state.getBlock() instanceof PlacardBlock || state.is(DiscJockey.DISPLAY_CONTROLLER.get());
    }

    @Override
    public ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state) {
        return new ArmInteractionPoint(this, level, pos, state) {
            @Override
            protected IItemHandler getHandler(ArmBlockEntity arm) {
                // The block entity is looked up fresh on every call, and null is returned when
                // there is nothing to use. An unlinked placard yields null through
                // DisplayWalls.handler, and any other block entity yields null here.
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof PlacardBlockEntity placard) return DisplayWalls.handler(placard);
                return be instanceof DisplayControllerBlockEntity controller ? controller.armInventory() : null;
            }

            @Override
            protected Direction getInteractionDirection() {
                return cachedState.getBlock() instanceof PlacardBlock
                        ? PlacardBlock.connectedDirection(cachedState).getOpposite()
                        : Direction.DOWN;
            }

            @Override
            protected Vec3 getInteractionPositionVector() {
                if (cachedState.getBlock() instanceof PlacardBlock) {
                    // The centre is shifted 0.42 blocks against the connected direction's normal.
                    // For example, a connected NORTH normal of (0,0,-1) gives centre + (0,0,0.42),
                    // so the point lies just inside the block face.
                    return Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(
                            PlacardBlock.connectedDirection(cachedState).getNormal()).scale(-0.42));
                }
                // Centre plus 0.5 on y is the middle of the controller's top face, which matches
                // the DOWN interaction direction.
                return Vec3.atCenterOf(pos).add(0, 0.5, 0);
            }
        };
    }
}
