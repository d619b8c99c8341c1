/*
 * Server-side container menu for a music station console, used both as the owner's management
 * screen and as the public request screen reached from the console or a linked terminal. The
 * server builds an NBT snapshot of the station, sends it to the client roughly every 20 menu
 * ticks, and stamps it with a revision number. Client actions come back through action(), which
 * rejects list selections made against an older revision, applies the change to the station
 * settings and re-sends snapshots to every viewer of the same station. Owner menus also expose the
 * station's record inventory together with the player inventory.
 */
package com.lorvivik.discjockey.menu;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import com.lorvivik.discjockey.content.PaymentLedger;
import com.lorvivik.discjockey.content.RecordProvider;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.integration.NumismaticsPayments;
import com.lorvivik.discjockey.network.DjPackets;
import com.lorvivik.discjockey.playback.StationSettings;

import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StationMenu extends AbstractContainerMenu {
    public final Player player;
    public final BlockPos access;
    public final boolean ownerMenu;
    public final ConsoleBlockEntity station;
    /**
     * Last snapshot sent to the client. On the client it is the NBT read from the open buffer; on
     * the server refresh() compares against it to decide whether to send again.
     */
    public CompoundTag data;
    public boolean inventoryVisible = true;
    /**
     * Server copies of the catalog and queue ids as of the current revision. Client indices point
     * into these lists, so they are replaced only when the revision changes.
     */
    private List<ConsoleBlockEntity.CatalogEntry> catalog = List.of();
    private List<UUID> queueIds = List.of();
    /**
     * Starts at a random value so that a revision echoed by a stale client is unlikely to match a
     * freshly opened menu.
     */
    private int revision = new Random().nextInt(1_000_000_000);
    /**
     * Counts broadcastChanges calls; drives both the 20-call refresh cadence and the feedback
     * display window.
     */
    private int ticks;
    /**
     * Pending message for the next snapshot; refresh() consumes it and clears it.
     */
    private String feedback = "";
    private int feedbackUntil;
    private final UUID openedStation;
    /**
     * Pending ownership transfer: the chosen player, the game-time deadline for confirming, and
     * the raw text echoed back as ConfirmTransfer.
     */
    private UUID transferTarget;
    private long transferUntil;
    private String transferInput = "";

    /**
     * Client-side constructor. Reads position, owner flag and snapshot in that order, so the
     * sender must write them the same way. It has no station, so slot checks fall back to
     * permissive client behaviour.
     */
    public StationMenu(int id, Inventory inv, RegistryFriendlyByteBuf bytes) {
        this(id, inv, null, bytes.readBlockPos(), bytes.readBoolean());
        data = Objects.requireNonNullElseGet(bytes.readNbt(), CompoundTag::new);
    }

    public StationMenu(int id, Inventory inv, ConsoleBlockEntity station, BlockPos access, boolean ownerMenu) {
        // Remembers the station id at open time so stillValid can close the menu if the block
        // entity at this spot becomes a different station.
        super(DiscJockey.STATION_MENU.get(), id); player = inv.player; this.station = station; this.access = access; this.ownerMenu = ownerMenu; openedStation = station == null ? null : station.stationId; data = station == null ? new CompoundTag() : snapshot(station, player, ownerMenu);
        // Seeds the revision into the first snapshot. The queue is capped at 64 here, the same cap
        // the snapshot uses, so queue indices from the client line up.
        if (station != null) { catalog = ownerMenu ? station.catalog() : station.publicCatalog(); queueIds = station.requests.queue.stream().limit(64).map(request -> request.id()).toList(); data.putInt("Revision", revision); }
        // Public request menus get no slots at all, not even the player's inventory.
        if (!ownerMenu) return;
        // With no station (client side), a throwaway 17-slot handler gives the slot layout
        // something to point at.
        ItemStackHandler records = station == null ? new ItemStackHandler(17) : station.records;
        // Record slots 0–7 form the top row (y 65), 8–15 the second row (y 94), and slot 16 sits
        // alone at x 221. For example, i = 9 gives x = 26 + 1×22 = 48 and y = 94. Only slots 0–7
        // and 16 accept placement. A record matching the playback target cannot be picked up.
        for (int i = 0; i < 17; i++) { addSlot(new SlotItemHandler(records, i, i == 16 ? 221 : 26 + i % 8 * 22, i >= 8 && i < 16 ? 94 : 65) { public boolean isActive() { return inventoryVisible; } public boolean mayPickup(Player p) { return station == null || (station.settings.canManage(p) && !Records.same(getItem(), station.playback.target())); } public boolean mayPlace(ItemStack stack) { return (station == null || station.settings.canManage(player)) && (this.index < 8 || this.index == 16) && super.mayPlace(stack); } }); }
        // Main inventory rows become menu slots 17–43; every slot hides when inventoryVisible is
        // false.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, 48 + col * 18, 150 + row * 18) { public boolean isActive() { return inventoryVisible; } });
        // The hotbar becomes menu slots 44–52.
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 48 + col * 18, 208) { public boolean isActive() { return inventoryVisible; } });
    }

    /**
     * Public entry point that decides the owner view from whether the player can manage the
     * station.
     */
    public static CompoundTag snapshot(ConsoleBlockEntity be, Player player) { return snapshot(be, player, be.settings.canManage(player)); }
    private static CompoundTag snapshot(ConsoleBlockEntity be, Player player, boolean ownerMenu) {
        var t = new CompoundTag(); var r = be.getLevel().registryAccess();
        t.putString("Name", be.settings.name); t.putString("Status", be.playback.status); t.putString("State", be.playback.state.name()); t.putString("Mode", be.settings.mode.name()); t.putBoolean("Enabled", be.settings.enabled); t.putBoolean("PlaybackEnabled", be.playbackEnabled()); t.putBoolean("Blaze", be.hasBlaze());
        JukeboxBlockEntity jukebox = be.jukebox(); t.putBoolean("Jukebox", jukebox != null); t.putBoolean("JukeboxReady", jukebox != null && be.jukeboxReady(jukebox)); t.putInt("JukeboxRadius", ConsoleBlockEntity.JUKEBOX_RADIUS); t.putString("Front", be.facing().getName()); t.putString("Back", be.facing().getOpposite().getName()); t.putString("SetupProblem", be.setupProblem()); t.putString("BurnerPosition", be.burnerPos().toShortString()); t.putString("JukeboxPosition", jukebox == null ? "None" : jukebox.getBlockPos().toShortString());
        t.putBoolean("Numismatics", PaymentLedger.available()); t.putBoolean("MayManageTeam", be.settings.isOwner(player));
        // The owner's name is looked up only among online players.
        var ownerPlayer = be.settings.owner == null ? null : be.getLevel().getServer().getPlayerList().getPlayer(be.settings.owner);
        // Name fallbacks, in order: the online owner's name, then the viewer's own name if they
        // are the owner, then "Unclaimed" with no owner, else the raw UUID text.
        t.putString("OwnerName", ownerPlayer != null ? ownerPlayer.getGameProfile().getName() : player.getUUID().equals(be.settings.owner) ? player.getGameProfile().getName() : be.settings.owner == null ? "Unclaimed" : be.settings.owner.toString());
        t.putBoolean("Public", be.settings.publicRequests && !be.requestsDisabled()); t.putInt("Limit", be.settings.requestLimit()); t.putInt("QueueSize", be.requests.queue.size());
        t.put("Current", be.playback.current().saveOptional(r)); t.put("Target", be.playback.target().saveOptional(r)); t.putBoolean("CanSkip", be.playback.canSkip(player)); if (be.playback.currentPlaybackId() != null) t.putString("CurrentPlayback", be.playback.currentPlaybackId().toString());
        t.putInt("Elapsed", be.elapsedTicks()); t.putInt("Duration", Records.song(r, be.playback.current()).map(RecordProvider.Song::durationTicks).orElse(0));
        // Price is zeroed when the payment ledger is unavailable, while ConfiguredPrice keeps the
        // stored value for editing. A song counts as available if copies are present, it is
        // playing, or a delivery is incoming and not overdue.
        var catalog = new ListTag(); for (var entry : ownerMenu ? be.catalog() : be.publicCatalog()) { var e = new CompoundTag(); e.put("Stack", entry.stack().saveOptional(r)); e.putInt("Count", entry.count()); e.putInt("Price", PaymentLedger.available() ? be.settings.price(entry.stack()) : 0); e.putInt("ConfiguredPrice", be.settings.price(entry.stack())); e.putBoolean("IndividualPrice", be.settings.hasIndividualPrice(entry.stack())); e.putBoolean("Incoming", be.logistics.incoming(entry.stack())); e.putBoolean("Overdue", be.logistics.overdue(entry.stack())); e.putBoolean("Playing", Records.same(be.playback.current(), entry.stack())); e.putBoolean("Available", entry.count() > 0 || e.getBoolean("Playing") || (e.getBoolean("Incoming") && !e.getBoolean("Overdue"))); catalog.add(e); } t.put("Catalog", catalog);
        // Settings are included only for players who can manage the station, so public viewers
        // never receive them.
        var queue = new ListTag(); be.requests.queue.stream().limit(64).forEach(request -> { var e = new CompoundTag(); e.putUUID("Id", request.id()); e.putUUID("Player", request.player()); e.put("Stack", request.song().saveOptional(r)); e.putBoolean("Paid", request.paid()); queue.add(e); }); t.put("Queue", queue); t.put("Deliveries", be.logistics.save(r).getList("Deliveries", Tag.TAG_COMPOUND)); if (be.settings.canManage(player)) t.put("Settings", be.settings.save(r)); return t;
    }

    private void refresh() {
        if (!(player instanceof ServerPlayer sp) || station == null) return;
        // The change test ignores Revision, Feedback and Elapsed, so a ticking playback clock
        // alone does not bump the revision or invalidate selections. New feedback stays visible
        // for 100 ticks of the counter; after that it is blanked. The catalog and queue ids are
        // re-read only on a real change, keeping them paired with the revision the client holds.
        // An identical snapshot is not re-sent.
        var next = snapshot(station, player, ownerMenu); if (transferTarget != null && station.getLevel().getGameTime() <= transferUntil) next.putString("ConfirmTransfer", transferInput); var previousSelection = data.copy(); var nextSelection = next.copy(); previousSelection.remove("Revision"); previousSelection.remove("Feedback"); previousSelection.remove("Elapsed"); nextSelection.remove("Elapsed"); boolean changed = !previousSelection.equals(nextSelection); if (changed) revision++; if (!feedback.isEmpty()) feedbackUntil = ticks + 100; String visibleFeedback = !feedback.isEmpty() ? feedback : ticks < feedbackUntil ? data.getString("Feedback") : ""; next.putInt("Revision", revision); next.putString("Feedback", visibleFeedback); feedback = ""; if (next.equals(data)) return; data = next; if (changed) { catalog = ownerMenu ? station.catalog() : station.publicCatalog(); queueIds = station.requests.queue.stream().limit(64).map(request -> request.id()).toList(); }
        PacketDistributor.sendToPlayer(sp, new DjPackets.Snapshot(containerId, data));
    }

    /**
     * The tick counter advances only on the server, and a refresh runs on every 20th call,
     * starting with the first.
     */
    @Override public void broadcastChanges() { super.broadcastChanges(); if (player instanceof ServerPlayer && ticks++ % 20 == 0) refresh(); }
    @Override public boolean stillValid(Player player) {
        // 64 is the squared distance, i.e. about 8 blocks from the block centre.
        if (player.distanceToSqr(access.getX() + .5, access.getY() + .5, access.getZ() + .5) > 64) return false;
        // The client can only check distance; the server decides the rest.
        if (player.level().isClientSide) return true;
        if (station == null || station.isRemoved() || !station.getLevel().isLoaded(station.getBlockPos()) || !station.stationId.equals(openedStation)) return false;
        // An owner menu needs the station itself at the opened position and continued manage
        // rights. A public menu also accepts a terminal that resolves to this station.
        var block = player.level().getBlockEntity(access); return ownerMenu ? block == station && station.settings.canManage(player) : block == station || block instanceof TerminalBlockEntity terminal && terminal.resolve() == station;
    }
    /**
     * The server ignores clicks once the menu is no longer valid, before any item moves.
     */
    @Override public void clicked(int slot, int button, ClickType type, Player player) { if (!player.level().isClientSide && !stillValid(player)) return; super.clicked(slot, button, type, player); }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click works only in owner menus, for in-range slots whose item may be taken.
        if (!ownerMenu || !stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY; Slot slot = slots.get(index); if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY; ItemStack stack = slot.getItem(), original = stack.copy();
        // Station slots move into the player slots 17–52, filling from the end. Playlist items go
        // to slot 16; anything else goes to record slots 0–7 (the end index is exclusive).
        boolean moved = index < 17 ? moveItemStackTo(stack, 17, 53, true) : stack.is(DiscJockey.PLAYLIST.get()) ? moveItemStackTo(stack, 16, 17, false) : moveItemStackTo(stack, 0, 8, false); if (!moved) return ItemStack.EMPTY; if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged(); return original;
    }

    public void action(ServerPlayer player, DjPackets.Action packet) {
        // Refreshing first brings the revision and cached lists up to date before the client's
        // revision is checked.
        if (station == null || !stillValid(player)) return; refresh(); if (packet.action().equals("refresh")) { feedback = "Catalog refreshed."; refresh(); return; }
        // Selection-based actions carry an index into the cached catalog or queue; "play" counts
        // only when it names a catalog entry.
        boolean usesSelection = List.of("request", "filter", "songPrice", "cancel", "lost", "appendCard").contains(packet.action()) || packet.action().equals("play") && packet.index() >= 0;
        if (usesSelection && packet.revision() != revision) { feedback = "The catalog changed. Select the song again."; refresh(); return; }
        // Catalog actions need an in-range index; "cancel" is checked later against the queue list
        // instead.
        int index = packet.index(); String value = packet.value().strip(); StationSettings s = station.settings; if (List.of("request", "filter", "songPrice", "appendCard").contains(packet.action()) && (index < 0 || index >= catalog.size())) { feedback = "Select a record first."; refresh(); return; }
        // Skip, request and cancel are handled before the manager check, so public users can use
        // them.
        if (packet.action().equals("skip")) { feedback = station.playback.skip(player, value); refreshViewers(); return; }
        if (packet.action().equals("request")) { if (index >= 0 && index < catalog.size()) feedback = station.requests.accept(player, catalog.get(index).stack()); refresh(); return; }
        // The queue may have shifted since the snapshot, so the request is found again by id
        // rather than by position.
        if (packet.action().equals("cancel")) { if (index >= 0 && index < queueIds.size()) { var id = queueIds.get(index); for (int i = 0; i < station.requests.queue.size(); i++) if (station.requests.queue.get(i).id().equals(id)) { station.requests.cancel(i, player); break; } } refresh(); return; }
        // All later actions need an owner menu and manage rights, and fail silently otherwise.
        // Returning inside the switch skips the save-and-broadcast step below.
        if (!ownerMenu || !s.canManage(player)) return; try { switch (packet.action()) { case "editCard" -> { if (!StationPlaylists.edit(station, player)) { feedback = "Bring a blank Playlist Card, or insert your card in the DJ."; refresh(); } return; } case "appendCard" -> feedback = StationPlaylists.add(station, player, catalog.get(index).stack(), false); case "fillCard" -> feedback = StationPlaylists.add(station, player, ItemStack.EMPTY, true); case "addManager", "removeManager", "transferOwner" -> {
                if (!s.isOwner(player)) { feedback = "Only the owner can change the team or transfer ownership."; break; } UUID target = resolvePlayer(value, player); if (target == null) { feedback = "Use an online player name or a player UUID."; break; }
                if (packet.action().equals("removeManager")) { s.managers.remove(target); feedback = "Manager access removed."; break; }
                // Up to 16 managers; re-adding an existing manager only refreshes the stored name.
                if (packet.action().equals("addManager")) { if (target.equals(s.owner)) { feedback = "That player is already the owner."; break; } if (s.managers.size() >= 16 && !s.managers.containsKey(target)) { feedback = "Manager limit reached (16)."; break; } s.managers.put(target, playerName(target, player)); feedback = "Manager access granted."; break; }
                if (target.equals(s.owner)) { feedback = "That player is already the owner."; break; }
                // Transfer takes two presses: the first stores the target and a deadline 200 game
                // ticks ahead. A second press for the same player before that deadline transfers
                // ownership and clears the pending target.
                if (target.equals(transferTarget) && station.getLevel().getGameTime() <= transferUntil) { s.transferOwner(target); transferTarget = null; player.displayClientMessage(Component.literal("Venue ownership transferred to " + playerName(target, player) + "."), false); } else { transferTarget = target; transferUntil = station.getLevel().getGameTime() + 200; transferInput = value; feedback = "Press Transfer again within 10 seconds to confirm. You lose owner access."; }
            }
            case "play" -> { s.enabled = true; if (index >= 0 && index < catalog.size()) station.playback.selectManually(catalog.get(index).stack()); } case "stop" -> { s.enabled = false; station.playback.stop(); } case "restart" -> station.playback.resetPlaylist();
            // Enum choices clamp the index to the given bounds before indexing values(). The
            // incoming address is locked while any delivery is outstanding.
            case "mode" -> { s.mode = StationSettings.Mode.values()[Math.clamp(index, 0, 4)]; station.playback.resetPlaylist(); } case "name" -> s.name = shortText(value, 40, "The Brass Turntable"); case "incoming" -> { if (station.logistics.deliveries().isEmpty()) s.incomingAddress = shortText(value, 64, ""); else feedback = "Wait for outstanding deliveries before changing the address."; }
            case "return" -> s.returnAddress = shortText(value, 64, ""); case "price" -> { s.price = number(value, 0, 1_000_000); feedback = PaymentLedger.available() ? "Default price saved. Individual prices still apply." : "Price saved. Requests remain free until Numismatics is installed."; } case "limit" -> s.limit = number(value, 1, 256); case "cooldown" -> s.cooldownSeconds = number(value, 0, 3600);
            case "public" -> s.publicRequests = !s.publicRequests; case "duplicates" -> s.duplicates = !s.duplicates; case "playlistOnly" -> s.playlistOnly = !s.playlistOnly; case "network" -> s.network = !s.network; case "redstone" -> s.redstone = StationSettings.Redstone.values()[Math.clamp(index, 0, 3)]; case "missingSong" -> s.missingSong = StationSettings.MissingSong.values()[Math.clamp(index, 0, 2)]; case "missingTimeout" -> s.missingTimeoutSeconds = number(value, 5, 3600); case "filterMode" -> s.whitelist = !s.whitelist;
            // Toggles the song in the filter: a match is removed, otherwise a sample is added if
            // the filter holds fewer than 64.
            case "filter" -> { if (index >= 0 && index < catalog.size()) { var song = catalog.get(index).stack(); var removed = s.filter.removeIf(a -> Records.same(a, song)); if (!removed && s.filter.size() < 64) s.filter.add(Records.sample(song)); } }
            // An empty value clears the song's override. The 64-override cap applies only when
            // adding a new one, so existing overrides can always be changed.
            case "songPrice" -> { if (index >= 0 && index < catalog.size()) { var song = catalog.get(index).stack(); var price = value.isEmpty() ? 0 : number(value, 0, 1_000_000); if (!value.isEmpty() && !s.hasIndividualPrice(song) && s.songPrices.size() >= 64) { feedback = "Individual price limit reached. Clear another override first."; break; } s.songPrices.removeIf(p -> Records.same(p.song(), song)); if (!value.isEmpty()) s.songPrices.add(new StationSettings.Price(Records.sample(song), price)); feedback = value.isEmpty() ? "Song now uses the venue's default price." : "Individual song price saved."; if (!PaymentLedger.available()) feedback += " Payments need Numismatics."; } }
            case "revenue" -> { if (!s.isOwner(player)) { feedback = "Only the owner can change the revenue account."; break; } if (PaymentLedger.available()) { var account = NumismaticsPayments.configuredRevenue(player); if (account != null) s.revenue = account; else feedback = "Hold a bound bank card for an account you can administer."; } }
            // Lost deliveries are acknowledged only when the text is exactly CONFIRM. A non-number
            // reaching number() is reported here instead of failing the whole action.
            case "lost" -> { if (value.equals("CONFIRM")) station.logistics.acknowledgeLost(index); } default -> { return; } } } catch (NumberFormatException ignored) { feedback = "Enter a valid whole number."; }
        // Marks the station changed, supplies a default message and sends fresh snapshots to this
        // and every other viewer.
        station.notifyUpdate(); if (feedback.isEmpty()) feedback = "Setting saved."; refreshViewers();
    }

    /**
     * Tries the text as a UUID first, then as an online player's name; returns null if neither
     * matches.
     */
    private static UUID resolvePlayer(String value, ServerPlayer player) { try { return UUID.fromString(value); } catch (IllegalArgumentException ignored) { var target = player.server.getPlayerList().getPlayerByName(value); return target == null ? null : target.getUUID(); } }
    /**
     * Prefers the online name, then the name stored for a manager, then the UUID text.
     */
    private String playerName(UUID id, ServerPlayer player) { var online = player.server.getPlayerList().getPlayer(id); return online == null ? station.settings.managers.getOrDefault(id, id.toString()) : online.getGameProfile().getName(); }
    /**
     * Other viewers are refreshed only if their open menu is for this same station and still valid
     * for them.
     */
    private void refreshViewers() { refresh(); for (var viewer : player.getServer().getPlayerList().getPlayers()) if (viewer.containerMenu instanceof StationMenu menu && menu != this && menu.station == station && menu.stillValid(viewer)) menu.refresh(); }
    /**
     * parseInt throws NumberFormatException on non-integers; in-range results are clamped, e.g.
     * "5000" with bounds 0–3600 gives 3600.
     */
    private static int number(String value, int min, int max) { return Math.clamp(Integer.parseInt(value), min, max); }
    /**
     * Empty input yields the fallback; longer input is cut to max characters.
     */
    private static String shortText(String value, int max, String fallback) { return value.isEmpty() ? fallback : value.substring(0, Math.min(max, value.length())); }
}
