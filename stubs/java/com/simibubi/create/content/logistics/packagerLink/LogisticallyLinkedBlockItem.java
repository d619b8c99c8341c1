// Stand-in for Create's LogisticallyLinkedBlockItem (the real game can't be had here).
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class LogisticallyLinkedBlockItem extends BlockItem {
	public LogisticallyLinkedBlockItem(Block block, Properties properties) {
		super(block, properties);
	}

	public static UUID networkFromStack(ItemStack stack) {
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return tag.hasUUID("Freq") ? tag.getUUID("Freq") : null;
	}

	public static void assignFrequency(ItemStack stack, UUID frequency) {
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		if (frequency == null) tag.remove("Freq");
		else tag.putUUID("Freq", frequency);
		if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
		else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		if (player == null || !player.isShiftKeyDown()) return super.useOn(context);
		Level level = context.getLevel();
		LogisticallyLinkedBehaviour link = BlockEntityBehaviour.get(level, context.getClickedPos(), LogisticallyLinkedBehaviour.TYPE);
		if (level.isClientSide) return InteractionResult.SUCCESS;
		if (link == null) {
			assignFrequency(context.getItemInHand(), null);
			// Messages here are fixed English text, unlike Create, which shows translated
			// messages.
			player.displayClientMessage(Component.literal("Link cleared"), true);
			return InteractionResult.SUCCESS;
		}
		if (!link.mayInteract(player)) {
			player.displayClientMessage(Component.literal("This network is locked"), true);
			return InteractionResult.FAIL;
		}
		assignFrequency(context.getItemInHand(), link.freqId);
		player.displayClientMessage(Component.literal("Tuned to network"), true);
		return InteractionResult.SUCCESS;
	}

	@Override
	public InteractionResult place(BlockPlaceContext context) {
		UUID tuned = networkFromStack(context.getItemInHand());
		Player player = context.getPlayer();
		InteractionResult result = super.place(context);
		Level level = context.getLevel();
		if (!result.consumesAction() || level.isClientSide) return result;
		LogisticallyLinkedBehaviour link = BlockEntityBehaviour.get(level, context.getClickedPos(), LogisticallyLinkedBehaviour.TYPE);
		if (link == null) return result;
		if (tuned != null) link.freqId = tuned;
		if (player != null) Create.LOGISTICS.linkPlaced(link.freqId, player.getUUID());
		link.blockEntity.notifyUpdate();
		return result;
	}
}
