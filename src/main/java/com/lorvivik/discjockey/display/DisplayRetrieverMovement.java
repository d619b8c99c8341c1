/*
 * On a moving contraption, a retriever block swaps single records between the placard display in
 * front of it and the contraption's item storage. Both movement callbacks run transfer, which
 * rotates the block's facing into world space, finds the block one unit ahead and resolves its
 * linked display handler. It then calls exchange. exchange first tries to move one item from the
 * display into storage; if that is not possible, it moves one item from storage back to the
 * display. The public two-argument exchange runs the same logic but throws instead of dropping
 * overflow.
 */
package com.lorvivik.discjockey.display;

import com.lorvivik.discjockey.block.DisplayRetrieverBlock;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class DisplayRetrieverMovement implements MovementBehaviour {
    @Override
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        transfer(context);
    }

    @Override
    public void tick(MovementContext context) {
        transfer(context);
    }

    private void transfer(MovementContext context) {
        // Only the server moves items, and nothing happens before the contraption has a position.
        if (context.world.isClientSide || context.position == null || !isActive(context)) return;
        // The block's FACING normal is turned by the contraption's current rotation, so the tip is
        // one block ahead in world space whatever way the contraption is turned.
        Vec3 face = context.rotation.apply(Vec3.atLowerCornerOf(
                context.state.getValue(DisplayRetrieverBlock.FACING).getNormal()));
        Vec3 tip = context.position.add(face);
        BlockPos target = BlockPos.containing(tip);
        // Only act while the tip sits close to the center of the block in front
        if (tip.distanceToSqr(Vec3.atCenterOf(target)) > 0.16
                || !context.world.isLoaded(target) ||
                !(context.world.getBlockEntity(target) instanceof PlacardBlockEntity placard)) return;
        // Null means the placard has no loaded controller whose id matches the placard's stored
        // owner.
        IItemHandler display = DisplayWalls.handler(placard);
        if (display == null) return;
        IItemHandler storage = context.contraption.getStorage().getAllItems();
        // Anything that cannot be stored is dropped as an item entity at the contraption's
        // position.
        exchange(display, storage, stack -> context.world.addFreshEntity(
                new ItemEntity(context.world, context.position.x, context.position.y, context.position.z, stack)));
    }

    /**
     * Overflow throws here, so a caller finds out when the simulated and real transfers disagree
     * instead of having items dropped.
     */
    public static boolean exchange(IItemHandler display, IItemHandler storage) {
        return exchange(display, storage, stack -> {
            throw new IllegalStateException("Inventory changed during test exchange: " + stack);
        });
    }

    private static boolean exchange(
            IItemHandler display, IItemHandler storage, Consumer<ItemStack> overflow) {
        // Each direction is simulated first and is committed only when the whole single item fits.
        var pickup = display.extractItem(0, 1, true);
        if (!pickup.isEmpty() && ItemHandlerHelper.insertItem(storage, pickup, true).isEmpty()) {
            var physical = display.extractItem(0, 1, false);
            var remainder = ItemHandlerHelper.insertItem(storage, physical, false);
            if (!remainder.isEmpty()) overflow.accept(remainder);
            return true;
        }
        // Storage slots are scanned in order, and the first item the display slot 0 accepts is
        // returned to it; at most one item moves per call.
        for (int slot = 0; slot < storage.getSlots(); slot++) {
            var returning = storage.extractItem(slot, 1, true);
            if (!returning.isEmpty() && display.insertItem(0, returning, true).isEmpty()) {
                var physical = storage.extractItem(slot, 1, false);
                var remainder = display.insertItem(0, physical, false);
                if (!remainder.isEmpty()) {
                    // Whatever the display refuses after the real extraction goes back into
                    // storage first, and only the rest overflows.
                    remainder = ItemHandlerHelper.insertItem(storage, remainder, false);
                    if (!remainder.isEmpty()) overflow.accept(remainder);
                }
                return true;
            }
        }
        return false;
    }
}
