/*
 * Catches right-clicks on placards made while holding a StationLinkItem, at high priority, and
 * cancels the normal block interaction. On the server the click is then passed to the tool's
 * useOn, so linking works even though the placard would otherwise handle the click itself.
 */
package com.lorvivik.discjockey.display;

import com.lorvivik.discjockey.content.StationLinkItem;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "discjockey")
public final class DisplayInteractions {
    private DisplayInteractions() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void link(PlayerInteractEvent.RightClickBlock event) {
        // Any other item, or a block without a placard entity, leaves the event untouched.
        if (!(event.getItemStack().getItem() instanceof StationLinkItem tool)
                || !(event.getLevel().getBlockEntity(event.getPos()) instanceof PlacardBlockEntity)) return;
        event.setCanceled(true);
        // The event is cancelled on both sides. sidedSuccess gives SUCCESS on the client and
        // CONSUME on the server, so each side treats the click as handled.
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
        // The client only reports success; the link is performed once, on the server.
        if (!event.getLevel().isClientSide) {
            tool.useOn(new UseOnContext(
                    event.getEntity(), event.getHand(), event.getHitVec()));
        }
    }
}
