// Stand-in for Create: Numismatics' CardItem (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.bank;

import dev.ithundxr.createnumismatics.Numismatics;
import dev.ithundxr.createnumismatics.content.backend.BankAccount;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class CardItem extends Item {
	private static final String KEY = "numismatics:account";

	public CardItem(Properties properties) {
		super(properties);
	}

	public static UUID get(ItemStack stack) {
		if (!(stack.getItem() instanceof CardItem)) return null;
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return tag.hasUUID(KEY) ? tag.getUUID(KEY) : null;
	}

	public static boolean isBound(ItemStack stack) {
		return get(stack) != null;
	}

	public static void set(ItemStack stack, UUID account) {
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		if (account == null) tag.remove(KEY);
		else tag.putUUID(KEY, account);
		if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
		else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	public static void clear(ItemStack stack) {
		set(stack, null);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (isBound(stack)) return InteractionResultHolder.pass(stack);
		if (!level.isClientSide) {
			Numismatics.BANK.getOrCreateAccount(player.getUUID(), BankAccount.Type.PLAYER);
			set(stack, player.getUUID());
			player.displayClientMessage(Component.literal("Card bound to your account"), true);
		}
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}
}
