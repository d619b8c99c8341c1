// Stand-in for Create's MountedStorageManager (the real game can't be had here).
package com.simibubi.create.content.contraptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Joins only the handlers passed to addStorage, in that order; Create's manager builds its
 * inventories from the storage mounted at assembly and also tracks fluids.
 */
public class MountedStorageManager {
	private final List<IItemHandler> items = new ArrayList<>();
	private final IItemHandler all = new Combined();

	public IItemHandler getAllItems() {
		return all;
	}

	// Stand-in glue: mounts a storage block's inventory as the contraption assembles.
	public void addStorage(IItemHandler handler) {
		items.add(handler);
	}

	private final class Combined implements IItemHandler {
		private IItemHandler handler(int[] slot) {
			for (IItemHandler handler : items) {
				if (slot[0] < handler.getSlots()) return handler;
				slot[0] -= handler.getSlots();
			}
			return null;
		}

		@Override
		public int getSlots() {
			int slots = 0;
			for (IItemHandler handler : items) slots += handler.getSlots();
			return slots;
		}

		@Override
		public ItemStack getStackInSlot(int slot) {
			int[] s = {slot};
			IItemHandler handler = slot < 0 ? null : handler(s);
			return handler == null ? ItemStack.EMPTY : handler.getStackInSlot(s[0]);
		}

		@Override
		public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
			int[] s = {slot};
			IItemHandler handler = slot < 0 ? null : handler(s);
			return handler == null ? stack : handler.insertItem(s[0], stack, simulate);
		}

		@Override
		public ItemStack extractItem(int slot, int amount, boolean simulate) {
			int[] s = {slot};
			IItemHandler handler = slot < 0 ? null : handler(s);
			return handler == null ? ItemStack.EMPTY : handler.extractItem(s[0], amount, simulate);
		}

		@Override
		public int getSlotLimit(int slot) {
			int[] s = {slot};
			IItemHandler handler = slot < 0 ? null : handler(s);
			return handler == null ? 0 : handler.getSlotLimit(s[0]);
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			int[] s = {slot};
			IItemHandler handler = slot < 0 ? null : handler(s);
			return handler != null && handler.isItemValid(s[0], stack);
		}
	}
}
