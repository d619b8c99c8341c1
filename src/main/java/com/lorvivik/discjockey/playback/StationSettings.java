/*
 * Holds a console's configuration: ownership and managers, addresses, playback mode, redstone and
 * missing-song behaviour, request rules, the song filter and per-song prices. The permission
 * checks, price lookup and filter test read these fields, and other classes read and write them
 * directly. save and load round-trip everything through NBT, applying bounds on load.
 */
package com.lorvivik.discjockey.playback;

import com.lorvivik.discjockey.DjConfig;
import com.lorvivik.discjockey.content.Records;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class StationSettings {
    public enum Mode { PLAYLIST, SHUFFLE, RADIO, REQUEST, MANUAL }
    public enum Redstone { IGNORE, REQUIRE_POWER, PAUSE_WHEN_POWERED, BLOCK_REQUESTS_WHEN_POWERED }
    public enum MissingSong { WAIT, SKIP, FALLBACK }
    public record Price(ItemStack song, int spurs) { }

    public String name = "The Brass Turntable";
    public UUID owner;
    /**
     * Account that receives request payments; RequestManager falls back to the owner when this is
     * null.
     */
    public UUID revenue;
    public final Map<UUID, String> managers = new LinkedHashMap<>();
    public String incomingAddress = "Music";
    public String returnAddress = "";
    public Mode mode = Mode.PLAYLIST;
    public Redstone redstone = Redstone.IGNORE;
    public MissingSong missingSong = MissingSong.SKIP;
    public boolean enabled = true;
    public boolean publicRequests = true;
    public boolean duplicates = false;
    public boolean playlistOnly = false;
    public boolean network = false;
    public boolean whitelist = false;
    public int limit = 16;
    public int cooldownSeconds = 30;
    public int price = 0;
    public int missingTimeoutSeconds = 60;
    public final List<ItemStack> filter = new ArrayList<>();
    public final List<Price> songPrices = new ArrayList<>();

    /**
     * Operators at permission level 2 count as owners, but only once an owner is set; with no
     * owner, nobody passes.
     */
    public boolean isOwner(Player player) { return owner != null && (owner.equals(player.getUUID()) || player.hasPermissions(2)); }
    public boolean canManage(Player player) { return isOwner(player) || managers.containsKey(player.getUUID()); }
    /**
     * Revenue follows the owner only if it was going to the owner, so a separate revenue account
     * stays. The new owner is removed from managers, since ownership already covers that role.
     */
    public void transferOwner(UUID next) { if (Objects.equals(revenue, owner)) revenue = next; owner = next; managers.remove(next); }
    /**
     * For example, a limit of 16 with a config maximum of 8 gives 8.
     */
    public int requestLimit() { return Math.min(limit, DjConfig.MAX_REQUESTS.get()); }

    public int price(ItemStack song) {
        // The first individual price whose record matches wins; otherwise the station-wide price
        // applies.
        return songPrices.stream().filter(p -> Records.same(p.song(), song)).findFirst().map(Price::spurs).orElse(price);
    }

    public boolean hasIndividualPrice(ItemStack song) {
        return songPrices.stream().anyMatch(p -> Records.same(p.song(), song));
    }

    public boolean allowed(ItemStack song) {
        // An empty filter allows everything. Otherwise a record is allowed when its presence in
        // the filter equals whitelist: in whitelist mode it must be listed, and in blacklist mode
        // it must not be.
        return filter.isEmpty() || filter.stream().anyMatch(stack -> Records.same(stack, song)) == whitelist;
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag();
        if (owner != null) t.putUUID("Owner", owner); if (revenue != null) t.putUUID("Revenue", revenue);
        ListTag team = new ListTag();
        managers.forEach((id, name) -> { CompoundTag c = new CompoundTag(); c.putUUID("Id", id); c.putString("Name", name); team.add(c); });
        t.put("Managers", team); t.putString("Name", name);
        t.putString("Incoming", incomingAddress); t.putString("Return", returnAddress);
        t.putString("Mode", mode.name()); t.putString("Redstone", redstone.name());
        t.putString("MissingSong", missingSong.name());
        t.putInt("MissingTimeout", missingTimeoutSeconds);
        t.putBoolean("Enabled", enabled); t.putBoolean("Public", publicRequests); t.putBoolean("Duplicates", duplicates);
        t.putBoolean("PlaylistOnly", playlistOnly); t.putBoolean("Network", network); t.putBoolean("Whitelist", whitelist);
        t.putInt("Limit", limit); t.putInt("Cooldown", cooldownSeconds); t.putInt("Price", price);
        var list = new ListTag();
        filter.forEach(s -> list.add(s.saveOptional(registries))); t.put("Filter", list);
        var prices = new ListTag();
        songPrices.forEach(p -> { var c = new CompoundTag(); c.put("Song", p.song().saveOptional(registries)); c.putInt("Price", p.spurs()); prices.add(c); });
        t.put("Prices", prices);
        return t;
    }

    public void load(CompoundTag t, HolderLookup.Provider registries) {
        // A missing Revenue falls back to the loaded owner rather than to null.
        owner = t.hasUUID("Owner") ? t.getUUID("Owner") : null; revenue = t.hasUUID("Revenue") ? t.getUUID("Revenue") : owner; managers.clear();
        ListTag team = t.getList("Managers", Tag.TAG_COMPOUND);
        // At most 16 managers are read, and the owner is never stored as a manager.
        for (int i = 0; i < Math.min(16, team.size()); i++) { var c = team.getCompound(i); if (c.hasUUID("Id") && !c.getUUID("Id").equals(owner)) managers.put(c.getUUID("Id"), c.getString("Name")); }
        if (t.contains("Name")) name = t.getString("Name");
        // Only incomingAddress is guarded; returnAddress is always overwritten and becomes empty
        // when the key is missing.
        if (t.contains("Incoming")) incomingAddress = t.getString("Incoming"); returnAddress = t.getString("Return");
        // An unknown or missing name makes valueOf throw, so the field keeps its current value.
        try { mode = Mode.valueOf(t.getString("Mode")); } catch (IllegalArgumentException ignored) { }
        try { redstone = Redstone.valueOf(t.getString("Redstone")); } catch (IllegalArgumentException ignored) { }
        try { missingSong = MissingSong.valueOf(t.getString("MissingSong")); } catch (IllegalArgumentException ignored) { }
        if (t.contains("MissingTimeout")) missingTimeoutSeconds = Math.clamp(t.getInt("MissingTimeout"), 5, 3600);
        if (t.contains("Enabled")) enabled = t.getBoolean("Enabled"); if (t.contains("Public")) publicRequests = t.getBoolean("Public");
        // Unlike the guarded keys, these flags and Price below reset to false or 0 when absent.
        duplicates = t.getBoolean("Duplicates"); playlistOnly = t.getBoolean("PlaylistOnly"); network = t.getBoolean("Network"); whitelist = t.getBoolean("Whitelist");
        // Limit is clamped to 1–256 and Cooldown to 0–3600 seconds, so a stored limit of 500 loads
        // as 256.
        if (t.contains("Limit")) limit = Math.clamp(t.getInt("Limit"), 1, 256); if (t.contains("Cooldown")) cooldownSeconds = Math.clamp(t.getInt("Cooldown"), 0, 3600);
        price = Math.clamp(t.getInt("Price"), 0, 1_000_000);
        filter.clear(); ListTag f = t.getList("Filter", Tag.TAG_COMPOUND);
        // The filter and price lists are each capped at 64 entries, and prices are clamped to
        // 0–1,000,000.
        for (int i = 0; i < Math.min(64, f.size()); i++) filter.add(ItemStack.parseOptional(registries, f.getCompound(i)));
        songPrices.clear(); ListTag p = t.getList("Prices", Tag.TAG_COMPOUND);
        for (int i = 0; i < Math.min(64, p.size()); i++) { var c = p.getCompound(i); songPrices.add(new Price(ItemStack.parseOptional(registries, c.getCompound("Song")), Math.clamp(c.getInt("Price"), 0, 1_000_000))); }
    }
}
