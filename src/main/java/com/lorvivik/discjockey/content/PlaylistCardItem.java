/*
 * Opens the playlist editor on the server for the card in the used hand. The PlaylistMenu is built
 * from that card and hand, and the same card and hand are written into the opening buffer for the
 * client's copy of the menu.
 */
package com.lorvivik.discjockey.content;

import com.lorvivik.discjockey.menu.PlaylistMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A Playlist Card; using it in hand opens the playlist editor for that card.
 */
public final class PlaylistCardItem extends Item {
    public PlaylistCardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The live stack in the hand, not a copy, so the menu works on the held card itself.
        ItemStack card = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> new PlaylistMenu(id, inv, card, hand),
                    Component.translatable("item.discjockey.playlist_card")),
                    buf -> PlaylistMenu.writeOpening(buf, card, hand, null));
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server; the stack is
        // returned unchanged.
        return InteractionResultHolder.sidedSuccess(card, level.isClientSide());
    }
}
