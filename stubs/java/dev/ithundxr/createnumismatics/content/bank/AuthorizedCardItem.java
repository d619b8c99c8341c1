// Stand-in for Create: Numismatics' AuthorizedCardItem (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.bank;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class AuthorizedCardItem extends Item {
	private static final String KEY = "numismatics:authorization";

	public record AuthorizationPair(UUID accountID, UUID authorizationID) {
	}

	public AuthorizedCardItem(Properties properties) {
		super(properties);
	}

	public static AuthorizationPair get(ItemStack stack) {
		if (!(stack.getItem() instanceof AuthorizedCardItem)) return null;
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound(KEY);
		if (!tag.hasUUID("Account") || !tag.hasUUID("Authorization")) return null;
		return new AuthorizationPair(tag.getUUID("Account"), tag.getUUID("Authorization"));
	}

	public static boolean isBound(ItemStack stack) {
		return get(stack) != null;
	}

	public static void set(ItemStack stack, AuthorizationPair pair) {
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		if (pair == null) {
			tag.remove(KEY);
		} else {
			CompoundTag p = new CompoundTag();
			p.putUUID("Account", pair.accountID());
			p.putUUID("Authorization", pair.authorizationID());
			tag.put(KEY, p);
		}
		if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
		else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}
}
