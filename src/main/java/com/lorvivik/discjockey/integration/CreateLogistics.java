/*
 * Connects one console to Create's logistics network on the console's frequency. It tracks up to
 * eight pending song deliveries and counts the songs held in linked stock inventories. It orders
 * single records for the console and, on each tick, sends records out through adjacent packagers
 * under a return address. When no packager can supply a song, request asks the display walls on
 * the same frequency to prepare it instead. A delivery is cleared when its song shows up in the
 * console's records or when the player acknowledges it as lost, and save and load keep the list
 * across reloads.
 */
package com.lorvivik.discjockey.integration;

import com.lorvivik.discjockey.DjConfig;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.display.DisplayWalls;
import com.google.common.collect.Multimap;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class CreateLogistics {
    private final ConsoleBlockEntity station;
    /**
     * orderedAt is level game time when the order was placed, and address is the incoming address
     * used for that order.
     */
    public record Delivery(ItemStack song, long orderedAt, String address) {}
    private final List<Delivery> deliveries = new ArrayList<>();

    public CreateLogistics(ConsoleBlockEntity station) {
        this.station = station;
    }

    public List<Delivery> deliveries() {
        return List.copyOf(deliveries);
    }

    public boolean incoming(ItemStack song) {
        return deliveries.stream().anyMatch(d -> Records.same(d.song, song));
    }

    public boolean overdue(ItemStack song) {
        // A delivery is overdue once the elapsed game time exceeds DELIVERY_TIMEOUT; for example,
        // with an order at 1000 and a timeout of 600, it becomes overdue at 1601.
        return deliveries.stream().anyMatch(d -> Records.same(d.song, song)
                && station.getLevel().getGameTime() - d.orderedAt > DjConfig.DELIVERY_TIMEOUT.get());
    }

    public InventorySummary availableStock() {
        InventorySummary result = new InventorySummary();
        Map<Object, InventorySummary> inventories = new HashMap<>();
        for (LogisticallyLinkedBehaviour link : LogisticallyLinkedBehaviour.getAllPresent(station.behaviour.freqId, true)) {
            if (!(link.blockEntity instanceof PackagerLinkBlockEntity stockLink)) continue;
            PackagerBlockEntity packager = stockLink.getPackager();
            if (packager == null) continue;
            BlockFace target = packager.targetInventory.getTarget();
            // Packagers whose target is this console in the same level are skipped, so the
            // console's own records are not counted as network stock.
            if (packager.getLevel() == station.getLevel()
                    && target != null && target.getConnectedPos().equals(station.getBlockPos())) continue;
            IItemHandler inventory = packager.targetInventory.getInventory();
            if (inventory == null) continue;
            IdentifiedInventory identified = packager.targetInventory.getIdentifiedInventory();
            // Packagers aimed at the same identified inventory share one key; without an
            // identifier the handler object itself is the key.
            Object key = identified != null && identified.identifier() != null ? identified.identifier() : inventory;
            InventorySummary physical = new InventorySummary();
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                var held = inventory.getStackInSlot(slot);
                if (Records.song(station.getLevel().registryAccess(), held).isEmpty()) continue;
                var extractable = inventory.extractItem(slot, held.getCount(), true);
                // A stack counts only when a simulated extraction of the whole stack returns the
                // same record, so slots that refuse extraction add nothing.
                if (Records.same(held, extractable)) physical.add(extractable);
            }
            // When several physical packagers share an inventory, its song stock must not be counted twice.
            InventorySummary shared = inventories.computeIfAbsent(key, ignored -> new InventorySummary());
            for (var entry : physical.getStacks()) {
                int extra = entry.count - shared.getCountOf(entry.stack);
                if (extra > 0) shared.add(entry.stack, extra);
            }
        }
        // The total is the sum of the per-inventory maxima.
        inventories.values().forEach(result::add);
        return result;
    }

    public boolean request(ItemStack song) {
        // The request is refused when networking is off, when there is no incoming address, when
        // the song is already on its way, or when eight deliveries are pending.
        if (!station.settings.network
                || station.settings.incomingAddress.isBlank() || incoming(song) || deliveries.size() >= 8) return false;
        PackageOrderWithCrafts order = PackageOrderWithCrafts.simple(List.of(
                new BigItemStack(Records.sample(song), 1)));
        Multimap<PackagerBlockEntity, PackagingRequest> requests = LogisticsManager.findPackagersForRequest(
                station.behaviour.freqId, order, null, station.settings.incomingAddress);
        // When no packager can supply at least one record, the display walls get a chance to
        // provide the song, and the order still reports false.
        if (requests.isEmpty() || requests.values().stream().mapToInt(PackagingRequest::getCount).sum() < 1) {
            DisplayWalls.prepare(station, song);
            return false;
        }
        // A busy packager aborts the whole order before any request is performed.
        if (requests.keySet().stream().anyMatch(
                p -> p.isTooBusyFor(LogisticallyLinkedBehaviour.RequestType.PLAYER))) return false;
        // The counts are summed before and after performing the requests, and a delivery is
        // recorded only if the total dropped by at least one; for example, 1 allocated and 0
        // remaining gives a drop of 1.
        int allocated = requests.values().stream().mapToInt(PackagingRequest::getCount).sum();
        LogisticsManager.performPackageRequests(requests);
        int remaining = requests.values().stream().mapToInt(PackagingRequest::getCount).sum();
        if (allocated - remaining < 1) return false;
        deliveries.add(new Delivery(Records.sample(song), station.getLevel().getGameTime(),
                station.settings.incomingAddress));
        station.notifyUpdate();
        return true;
    }

    public void tick() {
        // Deliveries whose song is now in the console's records count as arrived and are removed.
        if (deliveries.removeIf(d -> station.records.has(d.song))) station.notifyUpdate();
        if (station.settings.returnAddress.isBlank()) return;
        // For each adjacent packager targeting the console, the sign address is swapped to the
        // return address for a single send and then restored, so the packager keeps its own
        // address afterwards.
        for (Direction side : Direction.values()) {
            BlockPos pos = station.getBlockPos().relative(side);
            if (!station.getLevel().isLoaded(pos)
                    || !(station.getLevel().getBlockEntity(pos) instanceof PackagerBlockEntity packager)) continue;
            BlockFace target = packager.targetInventory.getTarget();
            if (target == null || !target.getConnectedPos().equals(station.getBlockPos())) continue;
            String previous = packager.signBasedAddress;
            packager.signBasedAddress = station.settings.returnAddress;
            packager.attemptToSend(null);
            packager.signBasedAddress = previous;
        }
    }

    public void acknowledgeLost(int index) {
        // Out-of-range indices are ignored without notifying.
        if (index >= 0 && index < deliveries.size()) {
            deliveries.remove(index);
            station.notifyUpdate();
        }
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag();
        ListTag l = new ListTag();
        for (Delivery d : deliveries) {
            CompoundTag e = new CompoundTag();
            e.put("Song", d.song.saveOptional(registries));
            e.putLong("Time", d.orderedAt);
            e.putString("Address", d.address);
            l.add(e);
        }
        t.put("Deliveries", l);
        return t;
    }

    public void load(CompoundTag t, HolderLookup.Provider registries) {
        deliveries.clear();
        ListTag l = t.getList("Deliveries", Tag.TAG_COMPOUND);
        // At most eight entries are read, which matches the cap that request enforces.
        for (int i = 0; i < Math.min(8, l.size()); i++) {
            CompoundTag d = l.getCompound(i);
            deliveries.add(new Delivery(ItemStack.parseOptional(registries, d.getCompound("Song")),
                    d.getLong("Time"), d.getString("Address")));
        }
    }
}
