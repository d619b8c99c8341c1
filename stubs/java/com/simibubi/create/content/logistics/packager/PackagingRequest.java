// Stand-in for Create's PackagingRequest (the real game can't be had here).
package com.simibubi.create.content.logistics.packager;

import net.minecraft.world.item.ItemStack;

/**
 * This stub holds only item, count and address; Create's request also carries order and link data.
 */
public class PackagingRequest {
	private final ItemStack item;
	private int count;
	private final String address;

	public PackagingRequest(ItemStack item, int count, String address) {
		this.item = item;
		this.count = count;
		this.address = address;
	}

	public static PackagingRequest create(ItemStack item, int count, String address) {
		return new PackagingRequest(item, count, address);
	}

	public ItemStack item() {
		return item;
	}

	public String address() {
		return address;
	}

	public int getCount() {
		return count;
	}

	public void subtract(int amount) {
		count = Math.max(0, count - amount);
	}

	public boolean isEmpty() {
		return count <= 0;
	}

	@Override
	public String toString() {
		return "PackagingRequest{" + item + " x" + count + " -> " + address + "}";
	}
}
