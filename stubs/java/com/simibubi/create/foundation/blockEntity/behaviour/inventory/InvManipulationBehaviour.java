// Stand-in for Create's InvManipulationBehaviour (the real game can't be had here).
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import com.simibubi.create.api.packager.InventoryIdentifier;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.function.Supplier;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class InvManipulationBehaviour extends BlockEntityBehaviour {
	public static final BehaviourType<InvManipulationBehaviour> TYPE = new BehaviourType<>("inventory_manipulation");

	private final Supplier<BlockFace> target;

	public InvManipulationBehaviour(SmartBlockEntity be, Supplier<BlockFace> target) {
		super(be);
		this.target = target;
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	public BlockFace getTarget() {
		return target.get();
	}

	public IItemHandler getInventory() {
		BlockFace face = getTarget();
		Level level = getWorld();
		if (face == null || level == null || !level.isLoaded(face.getConnectedPos())) return null;
		return level.getCapability(Capabilities.ItemHandler.BLOCK, face.getConnectedPos(), face.getOppositeFace());
	}

	public IdentifiedInventory getIdentifiedInventory() {
		IItemHandler handler = getInventory();
		if (handler == null) return null;
		// The identifier is always the single connected position here; Create resolves it through
		// InventoryIdentifier's lookup, which can cover an inventory spanning several blocks.
		return new IdentifiedInventory(new InventoryIdentifier.Single(getTarget().getConnectedPos()), handler);
	}
}
