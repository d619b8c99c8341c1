// Stand-in for NeoForge's InvWrapper (the real game can't be had here).
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
	private final Container inv;

	public InvWrapper(Container inv) {
		this.inv = inv;
	}

	@Override
	public int getSlots() {
		return inv.getContainerSize();
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		return inv.getItem(slot);
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		ItemStack held = inv.getItem(slot);
		if (stack.isEmpty() || !held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) return stack;
		int moved = Math.min(stack.getCount(), inv.getMaxStackSize(stack) - held.getCount());
		if (moved <= 0) return stack;
		if (!simulate) {
			inv.setItem(slot, stack.copyWithCount(held.getCount() + moved));
			inv.setChanged();
		}
		return stack.copyWithCount(stack.getCount() - moved);
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		ItemStack held = inv.getItem(slot);
		if (held.isEmpty() || amount <= 0) return ItemStack.EMPTY;
		return simulate ? held.copyWithCount(Math.min(amount, held.getCount())) : inv.removeItem(slot, amount);
	}

	@Override
	public int getSlotLimit(int slot) {
		return inv.getMaxStackSize();
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		// Always true in this stub. NeoForge asks the container's canPlaceItem, and its insertItem
		// also refuses what that rejects.
		return true;
	}
}
