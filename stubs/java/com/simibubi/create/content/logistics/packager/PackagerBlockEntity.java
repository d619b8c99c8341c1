// Stand-in for Create's PackagerBlockEntity (the real game can't be had here).
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Items requested of this stub packager are pulled straight from the inventory it faces and
 * inserted into the inventories faced by other loaded packagers whose sign address matches.
 * Anything left over waits in an outbox that is retried every 20 game ticks. Create's packager
 * does otherwise: it wraps the items into a package item and sends that out.
 */
public class PackagerBlockEntity extends SmartBlockEntity {
	public static final int PACKAGE_SLOTS = 9;
	private static final Set<PackagerBlockEntity> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

	public InvManipulationBehaviour targetInventory;
	public String signBasedAddress = "";
	private final List<Parcel> outbox = new ArrayList<>();

	private record Parcel(String address, List<ItemStack> items) {
	}

	public PackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		behaviours.add(targetInventory = new InvManipulationBehaviour(this, this::targetFace));
	}

	private BlockFace targetFace() {
		BlockState state = getBlockState();
		Direction facing = state.hasProperty(DirectionalBlock.FACING) ? state.getValue(DirectionalBlock.FACING) : Direction.UP;
		return new BlockFace(worldPosition, facing.getOpposite());
	}

	@Override
	public void initialize() {
		super.initialize();
		if (level != null && !level.isClientSide) LOADED.add(this);
	}

	@Override
	public void invalidate() {
		LOADED.remove(this);
		super.invalidate();
	}

	@Override
	public void tick() {
		super.tick();
		if (level == null || level.isClientSide || outbox.isEmpty() || level.getGameTime() % 20 != 0) return;
		List<Parcel> waiting = new ArrayList<>(outbox);
		outbox.clear();
		waiting.forEach(this::dispatch);
		notifyUpdate();
	}

	public boolean isTooBusyFor(RequestType type) {
		return !outbox.isEmpty();
	}

	public List<ItemStack> getWaitingItems() {
		List<ItemStack> items = new ArrayList<>();
		outbox.forEach(parcel -> parcel.items.forEach(stack -> items.add(stack.copy())));
		return items;
	}

	public void attemptToSend(List<PackagingRequest> queuedRequests) {
		if (level == null || level.isClientSide) return;
		IItemHandler inventory = targetInventory.getInventory();
		if (inventory == null) return;
		if (queuedRequests == null) {
			List<ItemStack> items = new ArrayList<>();
			for (int slot = 0; slot < inventory.getSlots() && items.size() < PACKAGE_SLOTS; slot++) {
				ItemStack held = inventory.getStackInSlot(slot);
				if (held.isEmpty()) continue;
				ItemStack taken = inventory.extractItem(slot, held.getCount(), false);
				if (!taken.isEmpty()) items.add(taken);
			}
			if (!items.isEmpty()) dispatch(new Parcel(signBasedAddress, items));
		} else {
			for (PackagingRequest request : queuedRequests) {
				List<ItemStack> items = new ArrayList<>();
				for (int slot = 0; slot < inventory.getSlots() && !request.isEmpty(); slot++) {
					ItemStack held = inventory.getStackInSlot(slot);
					if (held.isEmpty() || !ItemStack.isSameItemSameComponents(held, request.item())) continue;
					ItemStack taken = inventory.extractItem(slot, Math.min(request.getCount(), held.getCount()), false);
					if (taken.isEmpty()) continue;
					request.subtract(taken.getCount());
					items.add(taken);
				}
				if (!items.isEmpty()) dispatch(new Parcel(request.address(), items));
			}
		}
		notifyUpdate();
	}

	private void dispatch(Parcel parcel) {
		List<ItemStack> left = new ArrayList<>();
		for (ItemStack stack : parcel.items) {
			ItemStack rest = stack;
			for (PackagerBlockEntity destination : destinations(parcel.address)) {
				IItemHandler inventory = destination.targetInventory.getInventory();
				if (inventory == null) continue;
				rest = ItemHandlerHelper.insertItem(inventory, rest, false);
				if (rest.isEmpty()) break;
			}
			if (!rest.isEmpty()) left.add(rest);
		}
		if (!left.isEmpty()) outbox.add(new Parcel(parcel.address, left));
	}

	private List<PackagerBlockEntity> destinations(String address) {
		List<PackagerBlockEntity> result = new ArrayList<>();
		for (PackagerBlockEntity other : List.copyOf(LOADED)) {
			if (other == this || other.isRemoved() || other.level == null || other.level.isClientSide
					|| other.level.getServer() != level.getServer()
					|| !other.level.isLoaded(other.worldPosition)
					|| other.level.getBlockEntity(other.worldPosition) != other) continue;
			if (matchAddress(address, other.signBasedAddress)) result.add(other);
		}
		return result;
	}

	public static boolean matchAddress(String packageAddress, String packagerAddress) {
		if (packageAddress == null || packagerAddress == null || packageAddress.isBlank() || packagerAddress.isBlank())
			return false;
		String glob = packageAddress.trim().toLowerCase(Locale.ROOT);
		StringBuilder regex = new StringBuilder();
		String[] parts = glob.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) regex.append(".*");
			regex.append(Pattern.quote(parts[i]));
		}
		return Pattern.matches(regex.toString(), packagerAddress.trim().toLowerCase(Locale.ROOT));
	}

	@Override
	public void destroy() {
		super.destroy();
		if (level == null || level.isClientSide) return;
		for (ItemStack stack : getWaitingItems())
			Containers.dropItemStack(level, worldPosition.getX() + .5, worldPosition.getY() + .5, worldPosition.getZ() + .5, stack);
		outbox.clear();
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putString("SignAddress", signBasedAddress);
		ListTag parcels = new ListTag();
		for (Parcel parcel : outbox) {
			CompoundTag p = new CompoundTag();
			p.putString("Address", parcel.address);
			ListTag items = new ListTag();
			parcel.items.forEach(stack -> items.add(stack.saveOptional(registries)));
			p.put("Items", items);
			parcels.add(p);
		}
		tag.put("Outbox", parcels);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		signBasedAddress = tag.getString("SignAddress");
		outbox.clear();
		ListTag parcels = tag.getList("Outbox", Tag.TAG_COMPOUND);
		for (int i = 0; i < parcels.size(); i++) {
			CompoundTag p = parcels.getCompound(i);
			List<ItemStack> items = new ArrayList<>();
			ListTag list = p.getList("Items", Tag.TAG_COMPOUND);
			for (int j = 0; j < list.size(); j++) items.add(ItemStack.parseOptional(registries, list.getCompound(j)));
			outbox.add(new Parcel(p.getString("Address"), items));
		}
	}
}
