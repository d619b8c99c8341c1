// Stand-in for Minecraft's AbstractContainerMenu (the real game can't be had here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public static final int SLOT_CLICKED_OUTSIDE = -999;

	public final List<Slot> slots = new ArrayList<>();
	private final List<DataSlot> dataSlots = new ArrayList<>();
	private final MenuType<?> menuType;
	public final int containerId;
	private ItemStack carried = ItemStack.EMPTY;
	private int stateId;
	/**
	 * Not part of the game's menu: syncTwin copies slot items, the carried stack, data values and
	 * the state id into this second menu, in place of the game's network packets.
	 */
	public AbstractContainerMenu clientTwin;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
		return menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	protected DataSlot addDataSlot(DataSlot slot) {
		dataSlots.add(slot);
		return slot;
	}

	protected void addDataSlots(ContainerData data) {
		for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public List<ItemStack> getItems() {
		List<ItemStack> items = new ArrayList<>();
		for (Slot slot : slots) items.add(slot.getItem());
		return items;
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		carried = stack;
	}

	public void setData(int id, int value) {
		dataSlots.get(id).set(value);
	}

	public int getData(int id) {
		return dataSlots.get(id).get();
	}

	public void setItem(int slotId, int stateId, ItemStack stack) {
		getSlot(slotId).set(stack);
		this.stateId = stateId;
	}

	public void broadcastChanges() {
		syncTwin();
	}

	// Like the game's sendAllDataToRemote, this sends state without calling an overridden broadcastChanges.
	private void syncTwin() {
		AbstractContainerMenu twin = clientTwin;
		if (twin == null) return;
		int n = Math.min(slots.size(), twin.slots.size());
		for (int i = 0; i < n; i++) {
			ItemStack server = slots.get(i).getItem();
			if (!ItemStack.matches(server, twin.slots.get(i).getItem())) twin.slots.get(i).set(server.copy());
		}
		if (!ItemStack.matches(carried, twin.getCarried())) twin.setCarried(carried.copy());
		int d = Math.min(dataSlots.size(), twin.dataSlots.size());
		for (int i = 0; i < d; i++) {
			int value = dataSlots.get(i).get();
			if (twin.dataSlots.get(i).get() != value) twin.setData(i, value);
		}
		twin.stateId = stateId;
	}

	public void sendAllDataToRemote() {
		syncTwin();
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
		return true;
	}

	public boolean canDragTo(Slot slot) {
		return true;
	}

	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		doClick(slotId, button, clickType, player);
	}

	/**
	 * Only left and right PICKUP and QUICK_MOVE, number-key SWAP, THROW and PICKUP_ALL are
	 * handled; CLONE and QUICK_CRAFT clicks do nothing here, whereas the game copies stacks for
	 * creative players and spreads dragged stacks.
	 */
	private void doClick(int slotId, int button, ClickType clickType, Player player) {
		if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
			if (slotId == SLOT_CLICKED_OUTSIDE) {
				if (!carried.isEmpty()) {
					if (button == 0) {
						player.drop(carried, true);
						carried = ItemStack.EMPTY;
					} else {
						player.drop(carried.split(1), true);
					}
				}
				return;
			}
			if (clickType == ClickType.QUICK_MOVE) {
				if (slotId < 0) return;
				Slot slot = slots.get(slotId);
				if (!slot.mayPickup(player)) return;
				ItemStack moved = quickMoveStack(player, slotId);
				while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
					moved = quickMoveStack(player, slotId);
				}
				return;
			}
			if (slotId < 0) return;
			Slot slot = slots.get(slotId);
			ItemStack inSlot = slot.getItem();
			if (inSlot.isEmpty()) {
				if (!carried.isEmpty()) {
					int amount = button == 0 ? carried.getCount() : 1;
					carried = slot.safeInsert(carried, amount);
				}
			} else if (slot.mayPickup(player)) {
				if (carried.isEmpty()) {
					int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
					slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
						carried = taken;
						slot.onTake(player, taken);
					});
				} else if (slot.mayPlace(carried)) {
					if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
						int amount = button == 0 ? carried.getCount() : 1;
						carried = slot.safeInsert(carried, amount);
					} else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
						ItemStack previous = inSlot;
						slot.setByPlayer(carried);
						carried = previous;
					}
				} else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
					int room = carried.getMaxStackSize() - carried.getCount();
					slot.tryRemove(inSlot.getCount(), room, player).ifPresent(taken -> {
						carried.grow(taken.getCount());
						slot.onTake(player, taken);
					});
				}
			}
			slot.setChanged();
		} else if (clickType == ClickType.SWAP && slotId >= 0 && (button >= 0 && button < 9 || button == 40)) {
			var inventory = player.getInventory();
			Slot slot = slots.get(slotId);
			ItemStack hotbar = inventory.getItem(button);
			ItemStack inSlot = slot.getItem();
			if (hotbar.isEmpty() && inSlot.isEmpty()) return;
			if (hotbar.isEmpty()) {
				if (slot.mayPickup(player)) {
					inventory.setItem(button, inSlot);
					slot.setByPlayer(ItemStack.EMPTY);
					slot.onTake(player, inSlot);
				}
			} else if (inSlot.isEmpty()) {
				if (slot.mayPlace(hotbar)) {
					int max = slot.getMaxStackSize(hotbar);
					if (hotbar.getCount() > max) slot.setByPlayer(hotbar.split(max));
					else {
						inventory.setItem(button, ItemStack.EMPTY);
						slot.setByPlayer(hotbar);
					}
				}
			} else if (slot.mayPickup(player) && slot.mayPlace(hotbar) && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
				slot.setByPlayer(hotbar);
				inventory.setItem(button, inSlot);
				slot.onTake(player, inSlot);
			}
		} else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
			Slot slot = slots.get(slotId);
			int amount = button == 0 ? 1 : slot.getItem().getCount();
			ItemStack thrown = slot.safeTake(amount, Integer.MAX_VALUE, player);
			if (!thrown.isEmpty()) player.drop(thrown, true);
		} else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
			Slot clicked = slots.get(slotId);
			if (carried.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) return;
			// One forward pass over the slots; the game makes two passes, taking partial stacks
			// before full ones, and walks backwards for button 1.
			for (Slot slot : slots) {
				if (carried.getCount() >= carried.getMaxStackSize()) break;
				if (slot.hasItem() && ItemStack.isSameItemSameComponents(slot.getItem(), carried)
						&& slot.mayPickup(player) && canTakeItemForPickAll(carried, slot)) {
					ItemStack taken = slot.safeTake(slot.getItem().getCount(),
							carried.getMaxStackSize() - carried.getCount(), player);
					carried.grow(taken.getCount());
				}
			}
		}
	}

	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		int i = reverse ? end - 1 : start;
		if (stack.isStackable()) {
			while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
				Slot slot = slots.get(i);
				ItemStack target = slot.getItem();
				if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
					int total = target.getCount() + stack.getCount();
					int max = slot.getMaxStackSize(target);
					if (total <= max) {
						stack.setCount(0);
						target.setCount(total);
						slot.setChanged();
						moved = true;
					} else if (target.getCount() < max) {
						stack.shrink(max - target.getCount());
						target.setCount(max);
						slot.setChanged();
						moved = true;
					}
				}
				i += reverse ? -1 : 1;
			}
		}
		if (!stack.isEmpty()) {
			i = reverse ? end - 1 : start;
			while (reverse ? i >= start : i < end) {
				Slot slot = slots.get(i);
				if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
					int max = slot.getMaxStackSize(stack);
					slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
					slot.setChanged();
					moved = true;
					break;
				}
				i += reverse ? -1 : 1;
			}
		}
		return moved;
	}

	/**
	 * This always puts the carried stack back into the inventory, while the game drops it instead
	 * when the player is dead or has disconnected.
	 */
	public void removed(Player player) {
		if (!carried.isEmpty()) {
			player.getInventory().placeItemBackInInventory(carried);
			carried = ItemStack.EMPTY;
		}
	}
}
