// Stand-in for Create's WrenchItem (the real game can't be had here).
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
	public WrenchItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// Create's wrench refuses null players and those who cannot build; this stub doesn't.
		Player player = context.getPlayer();
		BlockState state = context.getLevel().getBlockState(context.getClickedPos());
		if (!(state.getBlock() instanceof IWrenchable wrenchable)) return super.useOn(context);
		if (player != null && player.isShiftKeyDown()) return wrenchable.onSneakWrenched(state, context);
		return wrenchable.onWrenched(state, context);
	}
}
