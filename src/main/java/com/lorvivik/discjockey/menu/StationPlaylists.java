/*
 * Server-side helpers for a console's Playlist Card. card() finds the card in the console's record
 * storage or moves a blank one in from the player, and add and edit both go through it, so both
 * need the player to pass the console's canManage check. add reads the card's PlaylistData,
 * appends one song or fills it from stocked catalog entries, writes it back and notifies the
 * console. edit and catalog open menus whose opening buffer gives the client the card or station
 * data.
 */
package com.lorvivik.discjockey.menu;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.PlaylistData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;

public final class StationPlaylists {

    private StationPlaylists() {
    }

    // Slot 16 of the console's record storage holds the playlist card; a blank card is pulled from the player if empty.
    public static ItemStack card(ConsoleBlockEntity be, ServerPlayer player) {
        // The permission check comes before any storage or inventory change, so a player who can't
        // manage the console never gives up a card.
        if (!be.settings.canManage(player)) return ItemStack.EMPTY;
        ItemStack present = be.records.getStackInSlot(16);
        if (present.is(DiscJockey.PLAYLIST.get())) return present;
        // Slots 0 to 35 are the player's hotbar and main inventory; the first Playlist Card there
        // with an empty song list is used.
        for (int i = 0; i < 36; i++) {
            ItemStack candidate = player.getInventory().getItem(i);
            if (candidate.is(DiscJockey.PLAYLIST.get())
                    && PlaylistData.read(candidate, player.registryAccess()).songs().isEmpty()) {
                // split(1) takes one card off the player's stack, so a stack of three blank cards
                // leaves two. The returned single card is the stack placed in slot 16.
                ItemStack physical = candidate.split(1);
                be.records.setStackInSlot(16, physical);
                player.getInventory().setChanged();
                return physical;
            }
        }
        // Empty means the player lacks permission or no blank card was found; callers treat that
        // as failure.
        return ItemStack.EMPTY;
    }

    /**
     * Entries with a zero count are left out, so fill only offers records the console actually
     * holds.
     */
    public static List<ItemStack> stock(ConsoleBlockEntity be) {
        return be.catalog().stream().filter(e -> e.count() > 0)
                .map(ConsoleBlockEntity.CatalogEntry::stack).toList();
    }

    public static String add(ConsoleBlockEntity be, ServerPlayer player, ItemStack song, boolean fill) {
        ItemStack card = card(be, player);
        if (card.isEmpty()) return "Bring a blank Playlist Card, or insert your card in the DJ.";
        PlaylistData data = PlaylistData.read(card, player.registryAccess());
        // fill returns how many songs it added; a single append counts as 1 or 0.
        int added = fill ? data.fill(stock(be)) : (data.append(song) ? 1 : 0);
        if (added == 0) {
            // A zero result at 64 or more songs is reported as a full playlist; otherwise every
            // candidate was already present or nothing was stocked.
            return data.songs().size() >= 64
                    ? "Playlist is full (64 songs)."
                    : "No new stocked songs to add.";
        }
        if (data.name.equals("New playlist")) {
            // A default-named playlist takes the station's name, cut to 40 characters; a
            // 36-character station name gives 45 characters, trimmed to 40.
            String name = be.settings.name + " playlist";
            data.name = name.substring(0, Math.min(40, name.length()));
        }
        // The card written here is the stack held in slot 16, so the change lands in the console's
        // storage.
        data.write(card, player.registryAccess());
        be.notifyUpdate();
        return "Added " + added + " song" + (added == 1 ? "" : "s") + ". Real records stay in storage.";
    }

    public static boolean edit(ConsoleBlockEntity be, ServerPlayer player) {
        ItemStack card = card(be, player);
        if (card.isEmpty()) return false;
        // The menu and its opening buffer both get the card from console storage; MAIN_HAND is
        // passed to writeOpening even though the card is not in the player's hand.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new PlaylistMenu(id, inv, card, be),
                Component.translatable("item.discjockey.playlist_card")),
                buf -> PlaylistMenu.writeOpening(buf, card, InteractionHand.MAIN_HAND, be));
        return true;
    }

    public static void catalog(ConsoleBlockEntity be, ServerPlayer player) {
        if (!be.settings.canManage(player)) return;
        // The one-element array lets the menu factory hand the menu it builds to the buffer writer
        // that runs after it.
        StationMenu[] built = new StationMenu[1];
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            StationMenu menu = built[0] = new StationMenu(id, inv, be, be.getBlockPos(), true);
            // The tab number goes into the menu's data tag, so the buffer sends it to the client
            // with the rest of that data.
            menu.data.putInt("OpenTab", 6);
            return menu;
        }, be.getDisplayName()), buf -> {
            // Writes the StationMenu built above: player.containerMenu is not yet the new menu here.
            buf.writeBlockPos(be.getBlockPos());
            // The flag matches the true passed to the StationMenu constructor above.
            buf.writeBoolean(true);
            buf.writeNbt(built[0].data);
        });
    }
}
