/*
 * Validates and charges for public song requests, then keeps them in a queue that playback reads.
 * accept runs its checks in order and returns the first failure message. It then charges through
 * the payment ledger under a fresh request id, and only after that enqueues the request and starts
 * the player's cooldown. Every removal goes through one path that refunds paid requests and asks
 * playback to re-prioritize. tick expires old requests and prunes cooldowns, and save and load
 * persist both.
 */
package com.lorvivik.discjockey.playback;

import com.lorvivik.discjockey.DjConfig;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.PaymentLedger;
import com.lorvivik.discjockey.content.Records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Owns request submission, the persisted queue, request cooldowns, and expiry of stale requests. */
public final class RequestManager {
    private final ConsoleBlockEntity station;
    public final List<SongRequest> queue = new ArrayList<>();
    /**
     * Game time, in ticks, of each player's last accepted request.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public RequestManager(ConsoleBlockEntity station) { this.station = station; }

    public String accept(ServerPlayer player, ItemStack song) {
        StationSettings s = station.settings; Level level = station.getLevel(); long now = level.getGameTime();
        if (!s.publicRequests || station.requestsDisabled()) return "Public requests are currently disabled.";
        station.alignSetup(); String problem = station.setupProblem();
        if (!problem.isEmpty()) return problem;
        if (queue.size() >= s.requestLimit()) return "The request queue is full.";
        long limit = s.cooldownSeconds * 20L;
        // A player without an entry is treated as having requested 72000 ticks ago. With the
        // 3600-second cap that settings load applies, the limit is at most 3600 × 20 = 72000
        // ticks, and 72000 < 72000 is false, so the request passes.
        if (now - cooldowns.getOrDefault(player.getUUID(), now - 72000L) < limit) return "Wait for your request cooldown to finish.";
        if (!s.duplicates && (queue.stream().anyMatch(r -> Records.same(r.song(), song)) || Records.same(station.playback.current(), song))) return "That song is already queued or playing.";
        // Available means a catalog entry for this record that has copies on hand, a copy still
        // expected from logistics and not overdue, or the record currently playing.
        if (station.publicCatalog().stream().noneMatch(e -> Records.same(e.stack(), song) && (e.count() > 0
                || station.logistics.incoming(song) && !station.logistics.overdue(song) || Records.same(station.playback.current(), song))))
            return "This record is no longer available.";

        UUID id = UUID.randomUUID();
        int price = PaymentLedger.available() ? s.price(song) : 0;
        // A non-empty result means the charge failed and nothing is queued. Revenue falls back to
        // the owner when unset, and the request id is kept so the charge can be refunded later.
        String chargeError = PaymentLedger.get(player.server).charge(player, id, station.stationId, s.owner,
                s.revenue == null ? s.owner : s.revenue, price);
        if (!chargeError.isEmpty()) return chargeError;
        queue.add(new SongRequest(id, player.getUUID(), Records.sample(song), now, price > 0));
        cooldowns.put(player.getUUID(), now);
        station.requestPulseUntil = now + 40L; // Two seconds of queue-entry feedback.
        station.playback.prioritizeRequests();
        station.notifyUpdate();
        return station.playbackEnabled() ? "Request accepted. Plays after the current track."
                : "Request accepted. Playback is paused; a venue manager must enable Play.";
    }

    public void cancel(int index, ServerPlayer player) {
        if (index < 0 || index >= queue.size()) return;
        SongRequest r = queue.get(index);
        // Only managers or the player who made the request may cancel it; out-of-range indexes and
        // other players are ignored silently.
        if (!station.settings.canManage(player) && !r.player().equals(player.getUUID())) return;
        cancel(r);
    }

    private void cancel(SongRequest request) {
        queue.remove(request);
        if (request.paid()) PaymentLedger.get(station.getLevel().getServer()).refund(request.id(), station.getLevel().getServer());
        station.playback.prioritizeRequests();
        station.notifyUpdate();
    }

    public void unavailable(UUID id) {
        queue.stream().filter(r -> r.id().equals(id)).findFirst().ifPresent(this::cancel);
    }

    public void tick() {
        long now = station.getLevel().getGameTime();
        // Iterates over a copy because cancel removes from the live queue. Game time and the
        // configured expiry are compared in ticks, and expired paid requests are refunded through
        // cancel.
        for (SongRequest request : List.copyOf(queue))
            if (now - request.acceptedAt() > DjConfig.REQUEST_EXPIRY.get()) cancel(request);
        // An entry older than 72000 ticks can no longer block a request at the capped cooldown, as
        // traced in accept, so dropping it changes no outcome.
        cooldowns.entrySet().removeIf(e -> now - e.getValue() > 72000L);
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag(); ListTag list = new ListTag();
        queue.forEach(r -> list.add(r.save(registries))); t.put("Queue", list);
        ListTag times = new ListTag();
        cooldowns.forEach((id, time) -> { CompoundTag c = new CompoundTag(); c.putUUID("Player", id); c.putLong("Time", time); times.add(c); });
        t.put("Cooldowns", times);
        return t;
    }

    public void load(CompoundTag t, HolderLookup.Provider registries) {
        queue.clear(); ListTag list = t.getList("Queue", Tag.TAG_COMPOUND);
        // Loading caps the queue at 256 and skips entries without an Id or Player UUID.
        for (int i = 0; i < Math.min(256, list.size()); i++) { CompoundTag r = list.getCompound(i); if (r.hasUUID("Id") && r.hasUUID("Player")) queue.add(SongRequest.load(r, registries)); }
        cooldowns.clear(); ListTag times = t.getList("Cooldowns", Tag.TAG_COMPOUND);
        // Cooldown entries are capped at 4096 and need a Player UUID; Time reads as 0 when absent.
        for (int i = 0; i < Math.min(4096, times.size()); i++) { CompoundTag c = times.getCompound(i); if (c.hasUUID("Player")) cooldowns.put(c.getUUID("Player"), c.getLong("Time")); }
    }
}
