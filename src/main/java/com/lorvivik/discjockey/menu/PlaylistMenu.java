/*
 * Edits a playlist stored on a card item, opened either from the player's hand or from slot 16 of
 * a console block entity. On the server, clicks on sixteen display slots and string actions from
 * the client change a PlaylistData copy. save writes that copy back to the card, and sync pushes a
 * CompoundTag snapshot that the client applies in receive. A revision counter and a string
 * fingerprint of the last synced playlist let the server notice when the card changes outside the
 * menu. In that case index-based actions computed against the older view are refused.
 */
package com.lorvivik.discjockey.menu;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.PlaylistData;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.network.DjPackets;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

public final class PlaylistMenu extends AbstractContainerMenu {
    public final Player player;
    public final ItemStack card;
    public final InteractionHand hand;
    public final ConsoleBlockEntity station;
    public final BlockPos sourcePos;
    public PlaylistData playlist;
    public int page;
    public CompoundTag data = new CompoundTag();
    /**
     * Serialized playlist as of the last sync or reload; reloadCard compares the card against it
     * to detect outside edits.
     */
    private String fingerprint = "";
    private String feedback = "";
    /**
     * Bumped on every save and every detected outside change; clients echo it back so stale index
     * actions can be refused.
     */
    private int revision;
    private int ticks;
    /**
     * Tick count until which the last feedback message keeps being repeated in snapshots, set 100
     * ticks ahead when feedback is produced.
     */
    private int feedbackUntil;
    private final UUID stationId;
    /**
     * Holds only the sixteen entries of the current page for display; playlist.entries stays the
     * real data.
     */
    private final ItemStackHandler ghosts = new ItemStackHandler(16);

    /**
     * Bundles what readOpening decodes so the buffer constructor can forward it in a single this
     * call.
     */
    private record Opening(ItemStack card, InteractionHand hand, BlockPos pos) {}

    public PlaylistMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(id, inventory, readOpening(buf));
    }

    private PlaylistMenu(int id, Inventory inventory, Opening opening) {
        this(id, inventory, opening.card(), opening.hand(), null, opening.pos());
    }

    /**
     * Reads in the exact order writeOpening writes: off-hand flag, card stack, presence flag, then
     * the position only if the flag was true.
     */
    private static Opening readOpening(RegistryFriendlyByteBuf buf) {
        var hand = buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        var card = ItemStack.STREAM_CODEC.decode(buf);
        return new Opening(card, hand, buf.readBoolean() ? buf.readBlockPos() : null);
    }

    public static void writeOpening(RegistryFriendlyByteBuf buf, ItemStack card, InteractionHand hand,
            ConsoleBlockEntity station) {
        buf.writeBoolean(hand == InteractionHand.OFF_HAND);
        ItemStack.STREAM_CODEC.encode(buf, card);
        buf.writeBoolean(station != null);
        if (station != null) buf.writeBlockPos(station.getBlockPos());
    }

    public PlaylistMenu(int id, Inventory inventory, ItemStack card, InteractionHand hand) {
        this(id, inventory, card, hand, null, null);
    }

    public PlaylistMenu(int id, Inventory inventory, ItemStack card, ConsoleBlockEntity station) {
        this(id, inventory, card, InteractionHand.MAIN_HAND, station, station.getBlockPos());
    }

    /**
     * Slot indices follow insertion order: 0–26 are inventory slots 9–35, 27–35 the hotbar, 36–51
     * the ghost slots, which is what the 36 and 52 bounds elsewhere rely on.
     */
    private PlaylistMenu(int id, Inventory inventory, ItemStack card, InteractionHand hand,
            ConsoleBlockEntity station, BlockPos sourcePos) {
        super(DiscJockey.PLAYLIST_MENU.get(), id);
        this.card = card;
        this.hand = hand;
        this.station = station;
        this.sourcePos = sourcePos;
        this.stationId = station == null ? null : station.stationId;
        player = inventory.player;
        playlist = PlaylistData.read(card, player.registryAccess());
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 48 + col * 18, 150 + row * 18) {
                    // Identity comparison, so only the card's own stack is locked, not equal
                    // copies.
                    @Override public boolean mayPickup(Player player) { return getItem() != card; }
                });
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 48 + col * 18, 208) {
                @Override public boolean mayPickup(Player player) {
                    // Only a menu opened from the main hand with no source position locks the
                    // selected hotbar slot, because that slot holds the card.
                    return sourcePos != null || hand != InteractionHand.MAIN_HAND || getSlotIndex() != inventory.selected;
                }
            });
        }
        for (int i = 0; i < 16; i++) {
            addSlot(new SlotItemHandler(ghosts, i, 48 + i % 8 * 20, 46 + i / 8 * 20) {
                @Override public boolean mayPlace(ItemStack stack) {
                    return Records.song(player.registryAccess(), stack).isPresent();
                }
                @Override public boolean mayPickup(Player player) { return false; }
            });
        }
        // Index 0 is the page, 1 repeat and 2 shuffled; the page is clamped to 0–3 because at most
        // 64 entries fit in 16 per page.
        addDataSlots(new ContainerData() {
            public int get(int id) { return id == 0 ? page : (id == 1 ? (playlist.repeat ? 1 : 0) : (playlist.shuffled ? 1 : 0)); }
            public void set(int id, int value) {
                if (id == 0) page = Math.clamp(value, 0, 3);
                else if (id == 1) playlist.repeat = value != 0;
                else playlist.shuffled = value != 0;
            }
            public int getCount() { return 3; }
        });
        refresh();
        sync();
    }

    /**
     * Page 2, for example, shows entries 32–47, with empty stacks past the end of the list.
     */
    private void refresh() {
        for (int i = 0; i < 16; i++) ghosts.setStackInSlot(i, page * 16 + i < playlist.entries.size()
                ? playlist.entries.get(page * 16 + i) : ItemStack.EMPTY);
    }

    /**
     * Only the server writes the card, but both sides bump the revision and refresh; sync does
     * nothing for a non-server player.
     */
    private void save() {
        if (!player.level().isClientSide) {
            playlist.write(card, player.registryAccess());
            player.getInventory().setChanged();
            if (station != null) station.notifyUpdate();
        }
        revision++;
        refresh();
        sync();
    }

    /**
     * Pads with empty stacks so the index exists: with 3 entries and index 5, three empties are
     * added, then index 5 is replaced by a sample of the stack.
     */
    private void set(int index, ItemStack stack) {
        if (index < 0 || index >= 64) return;
        while (playlist.entries.size() <= index) playlist.entries.add(ItemStack.EMPTY);
        playlist.entries.set(index, Records.sample(stack));
        save();
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player player) {
        // On the server an invalid menu, or a card that changed since the last sync, drops the
        // click rather than applying it to an outdated view.
        if (!player.level().isClientSide && (!stillValid(player) || reloadCard())) return;
        // A plain click with a record stores a sample in that position while the carried stack
        // stays with the player; an empty hand or shift-click clears the position.
        if (slot >= 36 && slot < 52) {
            if (type != ClickType.PICKUP && type != ClickType.QUICK_MOVE) return;
            var carried = type == ClickType.QUICK_MOVE ? ItemStack.EMPTY : getCarried();
            if (carried.isEmpty() || Records.song(player.registryAccess(), carried).isPresent()) {
                set(page * 16 + slot - 36, carried);
            }
            return;
        }
        // Any click on the card's own slot, or a number-key swap with it, is ignored, so swaps and
        // throws cannot move it.
        if (slot >= 0 && slot < 36 && getSlot(slot).getItem() == card
                || type == ClickType.SWAP && button >= 0 && player.getInventory().getItem(button) == card) return;
        super.clicked(slot, button, type, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index >= 36) {
            set(page * 16 + index - 36, ItemStack.EMPTY);
        } else {
            var stack = slots.get(index).getItem();
            if (Records.song(player.registryAccess(), stack).isPresent()) {
                for (int i = 0; i < 64; i++) {
                    if (i >= playlist.entries.size() || playlist.entries.get(i).isEmpty()) {
                        set(i, stack); page = i / 16; refresh(); break;
                    }
                }
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canDragTo(Slot slot) { return slots.indexOf(slot) < 36 && slot.getItem() != card; }

    /**
     * Passing the current revision means the stale check only fails if reloadCard finds an outside
     * change.
     */
    public void action(String action, int index, String name) { action(action, index, name, revision); }

    public void action(String action, int index, String name, int sourceRevision) {
        if (!stillValid(player)) return;
        // Runs before any edit so actions apply to what the card holds now.
        boolean changed = reloadCard();
        // Index-based edits are rejected when the playlist changed since the client last saw it
        if ((changed || sourceRevision != revision) && List.of("up", "down", "remove").contains(action)) {
            feedback = "Playlist changed. Select the song again.";
            sync();
            return;
        }
        switch (action) {
            case "page" -> { page = Math.clamp(index, 0, 3); refresh(); }
            // The name is trimmed, a blank one falls back to a default, and the result is cut to
            // 40 characters.
            case "name" -> { playlist.name = name.strip().isEmpty() ? "New playlist" : name.strip().substring(0, Math.min(40, name.strip().length())); save(); }
            case "repeat" -> { playlist.repeat = !playlist.repeat; save(); }
            case "shuffle" -> { playlist.shuffled = !playlist.shuffled; save(); }
            // Removing shifts later entries down, which is why remove and reordering require a
            // matching revision.
            case "remove" -> { if (index >= 0 && index < playlist.entries.size()) { playlist.entries.remove(index); save(); }}
            case "up", "down" -> {
                int target = index + (action.equals("up") ? -1 : 1);
                if (index >= 0 && index < playlist.entries.size() && target >= 0 && target < playlist.entries.size()) {
                    Collections.swap(playlist.entries, index, target); save();
                }
            }
            // Records come from the station's stock, or else from the player's inventory;
            // playlist.fill reports how many were added.
            case "fill" -> {
                List<ItemStack> stock = station != null ? StationPlaylists.stock(station)
                        : player.getInventory().items.stream().filter(stack ->
                            Records.song(player.registryAccess(), stack).isPresent()).toList();
                int added = playlist.fill(stock);
                feedback = "Added " + added + " song" + (added == 1 ? "" : "s") + ". Records are unchanged.";
                save();
            }
            // Copying leaves this playlist unchanged, so only sync runs, to deliver the feedback.
            case "copy" -> { copyToBlank(); sync(); }
            case "catalog" -> { if (station != null && player instanceof ServerPlayer sp) StationPlaylists.catalog(station, sp); }
            default -> { }
        }
    }

    /**
     * Takes the first other playlist card in the 36 inventory slots whose playlist has no songs,
     * splits one off, writes this playlist to it and returns it to the inventory.
     */
    private void copyToBlank() {
        for (int i = 0; i < 36; i++) {
            var stack = player.getInventory().getItem(i);
            if (stack != card && stack.is(DiscJockey.PLAYLIST.get())
                    && PlaylistData.read(stack, player.registryAccess()).songs().isEmpty()) {
                stack = stack.split(1); playlist.write(stack, player.registryAccess());
                player.getInventory().placeItemBackInInventory(stack); player.getInventory().setChanged();
                feedback = "Copied playlist to one blank card."; return;
            }
        }
        feedback = "Bring a blank Playlist Card to make a copy.";
    }

    @Override
    public boolean stillValid(Player player) {
        // The client never closes the menu itself; every check below runs on the server only.
        if (player.level().isClientSide) return true;
        if (station != null) {
            // The block entity must still be at sourcePos with the same stationId, within 8 blocks
            // (64 squared), managed by this player, and still holding this exact card stack in
            // slot 16.
            return !station.isRemoved() && station.stationId.equals(stationId)
                    && player.level() == station.getLevel()
                    && player.distanceToSqr(sourcePos.getCenter()) <= 64
                    && player.level().getBlockEntity(sourcePos) == station
                    && station.settings.canManage(player)
                    && station.records.getStackInSlot(16) == card
                    && card.is(DiscJockey.PLAYLIST.get());
        }
        // Opened from a hand, the same stack instance must still be in that hand.
        return player.getItemInHand(hand) == card && card.is(DiscJockey.PLAYLIST.get());
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collecting gathers only from inventory slots and skips the card.
        return slots.indexOf(slot) < 36 && slot.getItem() != card;
    }

    /**
     * Compares the card's serialized playlist with the fingerprint. On a difference it adopts the
     * card's contents, bumps the revision, refreshes and returns true. The client always gets
     * false.
     */
    private boolean reloadCard() {
        if (player.level().isClientSide) return false;
        var actual = PlaylistData.read(card, player.registryAccess());
        String value = actual.save(player.registryAccess()).toString();
        if (value.equals(fingerprint)) return false;
        playlist = actual; fingerprint = value; revision++; refresh(); return true;
    }

    private void sync() {
        if (player instanceof ServerPlayer sp) {
            // Updating the fingerprint here keeps the menu's own saves from being treated as
            // outside changes by reloadCard.
            fingerprint = playlist.save(player.registryAccess()).toString();
            if (!feedback.isEmpty()) feedbackUntil = ticks + 100;
            var next = new CompoundTag();
            next.put("PlaylistData", playlist.save(player.registryAccess()));
            next.putInt("Revision", revision);
            next.putInt("Page", page);
            // New feedback wins; otherwise the previous snapshot's message repeats until
            // feedbackUntil passes, then it clears.
            next.putString("Feedback", !feedback.isEmpty() ? feedback : ticks < feedbackUntil ? data.getString("Feedback") : "");
            feedback = "";
            // A packet is sent only when the snapshot differs, so idle ticks send nothing.
            if (!next.equals(data)) {
                data = next;
                PacketDistributor.sendToPlayer(sp, new DjPackets.Snapshot(containerId, next));
            }
        }
    }

    /**
     * Client side: applies a server snapshot, replacing the local playlist and clamping the page
     * to 0–3.
     */
    public void receive(CompoundTag value) {
        data = value;
        playlist = PlaylistData.load(value.getCompound("PlaylistData"), player.registryAccess());
        page = Math.clamp(value.getInt("Page"), 0, 3);
    }

    @Override
    public void broadcastChanges() {
        // Each server tick advances the feedback clock and checks the card for outside changes, so
        // they reach the client without a click.
        if (!player.level().isClientSide) { ticks++; reloadCard(); sync(); }
        super.broadcastChanges();
    }
}
