/*
 * Runs one console's jukebox playback, one call to tick() per game tick. It picks a song from the
 * request queue, a manual choice, the radio catalog or the playlist, and waits until the physical
 * record is in station storage. It then moves the record into the connected jukebox, locks it, and
 * takes it back when the song ends or is skipped. choose() fills target; the take, lock and settle
 * steps in tick() turn target into expected, which stays non-empty while a record is out. TRANSFER
 * is raised around each jukebox insert or removal done here and is exposed through transferring().
 * save and load persist every field, and load sets recover so the first tick afterwards restarts a
 * record already in the jukebox.
 */
package com.lorvivik.discjockey.playback;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.PaymentLedger;
import com.lorvivik.discjockey.content.PlaylistData;
import com.lorvivik.discjockey.content.RecordProvider;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.integration.StreamingAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

public final class PlaybackController {
    /**
     * RETURNING also works as a retry marker: tick keeps calling returnCurrent on later ticks
     * while state is RETURNING, until the record fits back into storage.
     */
    public enum State { IDLE, WAITING_FOR_RECORD, READY, PLAYING, RETURNING, ERROR }

    // Set while this controller itself moves records in or out of a jukebox.
    private static final ThreadLocal<Boolean> TRANSFER = ThreadLocal.withInitial(() -> false);
    /**
     * Reads the flag for the calling thread only. It is true just between set(true) and the
     * finally block around jukebox item moves in this class.
     */
    public static boolean transferring() { return TRANSFER.get(); }

    private final ConsoleBlockEntity station;
    public State state = State.IDLE;
    /**
     * Message passed to update(). update notifies the station only when state or this text
     * actually changes, so repeated ticks with the same result send nothing.
     */
    public String status = "Insert a Playlist Card or select Radio mode.";
    /**
     * Song chosen to play next but not yet inserted. It holds a Records.sample stack, and the
     * physical record is taken from station.records only at insertion. It persists across ticks
     * while the record is awaited.
     */
    private ItemStack target = ItemStack.EMPTY;
    /**
     * Non-empty exactly while this controller has a record in ownedJukebox. tick compares the
     * jukebox item against it with Records.same to notice removal or replacement.
     */
    private ItemStack expected = ItemStack.EMPTY;
    /**
     * Most recently inserted song. Radio, shuffle refills and the random fallback use it to avoid
     * playing the same record twice in a row.
     */
    private ItemStack last = ItemStack.EMPTY;
    private BlockPos ownedJukebox;
    /**
     * requestId is the queue entry that target came from, or null. currentRequester is the player
     * whose request is playing and gates canSkip. currentPlayback is a fresh random id per
     * inserted record, which skip compares against.
     */
    private UUID requestId, currentRequester, currentPlayback;
    /**
     * Both hold game-time ticks, and -1 means not waiting or not a streaming song.
     */
    private long waitingSince = -1, streamStarted = -1;
    private int streamDuration;
    /**
     * Position in playlist order. In shuffle mode it counts songs played in the pass, and a
     * non-repeating pass ends once it reaches the playlist size.
     */
    private int cursor;
    /**
     * Playlist index of target, or -1 when target came from a request, manual choice, radio or the
     * random fallback. The cursor moves past it only on insertion or give-up.
     */
    private int selectedIndex = -1;
    /**
     * Playlist indices left in the current shuffled pass; the front entry is the next song.
     */
    private final List<Integer> shuffleBag = new ArrayList<>();
    // True after loading, so a record already in the jukebox gets restarted once.
    private boolean recover = true, manualSelection, returnRequested;
    private String playlistFingerprint = "";

    public PlaybackController(ConsoleBlockEntity station) { this.station = station; }

    public ItemStack target() { return target; }

    /**
     * Ticks since the stream started, clamped to the song length. Example: started at 1000, now
     * 1300, duration 200 gives 200. Returns -1 for non-streaming songs or with no level.
     */
    public int streamElapsed() {
        return streamStarted < 0 || station.getLevel() == null ? -1 :
            (int) Math.clamp(station.getLevel().getGameTime() - streamStarted, 0L, streamDuration);
    }
    public ItemStack current() { return expected; }
    public BlockPos ownedJukeboxPos() { return ownedJukebox; }
    public UUID currentPlaybackId() { return currentPlayback; }
    public UUID currentRequester() { return currentRequester; }

    /**
     * Only a record that is actually playing can be skipped, and only by a venue manager or the
     * player who requested it.
     */
    public boolean canSkip(Player player) {
        return !expected.isEmpty() && state == State.PLAYING &&
            (station.settings.canManage(player) || player.getUUID().equals(currentRequester));
    }

    /**
     * playbackId must match currentPlayback, so a skip sent for a song that has since ended cannot
     * stop the next one.
     */
    public String skip(Player player, String playbackId) {
        if (!canSkip(player)) return "Only a venue manager or this song's requester can skip it.";
        if (currentPlayback == null || !currentPlayback.toString().equals(playbackId))
            return "The playing song changed. Check the current song before skipping.";
        stop();
        return "Song skipped. A started song is not refunded.";
    }

    /**
     * Preview only; nothing is changed. Priority order is queue head, then pending target, then
     * playlist position. Example: cursor 5 on a five-song playlist gives song 0 with repeat and
     * EMPTY without. In shuffle an empty bag shows EMPTY even though choose would refill it.
     */
    public ItemStack nextSong() {
        if (!station.requests.queue.isEmpty()) return station.requests.queue.getFirst().song();
        if (!target.isEmpty()) return target;
        if (station.settings.mode != StationSettings.Mode.PLAYLIST && station.settings.mode != StationSettings.Mode.SHUFFLE)
            return ItemStack.EMPTY;
        PlaylistData playlist = station.playlist();
        List<ItemStack> songs = playlist.songs();
        if (songs.isEmpty()) return ItemStack.EMPTY;
        if (station.settings.mode != StationSettings.Mode.SHUFFLE && !playlist.shuffled) {
            int index = cursor;
            if (index >= songs.size()) {
                if (!playlist.repeat) return ItemStack.EMPTY;
                index = 0;
            }
            return songs.get(index);
        }
        return shuffleBag.isEmpty() || shuffleBag.getFirst() >= songs.size()
            ? ItemStack.EMPTY : songs.get(shuffleBag.getFirst());
    }

    /**
     * Drops a pending non-inserted target so the next choose takes the queue head. The cursor did
     * not advance for the dropped playlist song, so it comes back later.
     */
    public void prioritizeRequests() {
        if (expected.isEmpty()) { target = ItemStack.EMPTY; requestId = null; selectedIndex = -1; manualSelection = false; waitingSince = -1; }
    }

    /**
     * Any record already playing is returned first. Enabling playback lets the manual choice start
     * on the next tick.
     */
    public void selectManually(ItemStack song) {
        if (song.isEmpty()) return;
        if (!expected.isEmpty()) stop();
        target = Records.sample(song);
        requestId = null; selectedIndex = -1; manualSelection = true; waitingSince = -1; station.settings.enabled = true; station.notifyUpdate();
    }

    /**
     * A pending target is kept while a record is in the jukebox, so an upcoming choice survives
     * the reset.
     */
    public void resetPlaylist() {
        cursor = 0; shuffleBag.clear();
        if (expected.isEmpty()) { target = ItemStack.EMPTY; waitingSince = -1; }
    }

    private void update(State next, String message) {
        if (state != next || !status.equals(message)) { state = next; status = message; station.notifyUpdate(); }
    }

    /**
     * With a record out, the first branch only watches and ends it. Otherwise the second branch
     * checks setup, chooses, waits for stock, settles payment and inserts.
     */
    public void tick() {
        Level level = station.getLevel();
        if (!expected.isEmpty()) {
            // expected is kept while the chunk is unloaded, so watching resumes once it loads
            // again.
            if (ownedJukebox == null || !level.isLoaded(ownedJukebox)) {
                update(State.WAITING_FOR_RECORD, "The playing jukebox chunk is unloaded."); return;
            }
            // A missing jukebox or a different item means the record is gone. It is forgotten, not
            // recreated, and the next tick starts fresh.
            if (!(level.getBlockEntity(ownedJukebox) instanceof JukeboxBlockEntity box)
                || !Records.same(box.getTheItem(), expected)) {
                expected = ItemStack.EMPTY; ownedJukebox = null; requestId = null; clearCurrentIdentity();
                update(State.ERROR, "The playing record or jukebox was removed. No replacement was created.");
                return;
            }
            JukeboxCustody custody = (JukeboxCustody) box;
            if (!custody.discjockey$ownedBy(station.stationId)) {
                expected = ItemStack.EMPTY; ownedJukebox = null; clearCurrentIdentity();
                update(State.ERROR, "Jukebox custody changed; check the record manually."); return;
            }
            // Streaming songs end by game time against streamDuration, not by the jukebox song
            // player.
            if (streamStarted >= 0) {
                // First tick after loading: the same item is reset and set again to restart the
                // stream, and the clock restarts so the full duration plays.
                if (recover && !returnRequested && state != State.RETURNING) {
                    try { TRANSFER.set(true); StreamingAudio.resetEtchedSession(box, box.getTheItem()); box.setTheItem(box.getTheItem()); }
                    finally { TRANSFER.set(false); }
                    streamStarted = level.getGameTime();
                }
                recover = false;
                // Example: started at 1000 with duration 2400, the record is returned at game time
                // 3400 or later.
                if (returnRequested || state == State.RETURNING || level.getGameTime() - streamStarted >= streamDuration) { returnCurrent(box); }
                else { update(State.PLAYING, "Now playing (stream)"); if (level.getGameTime() % 40 == 0) prefetch(); }
                return;
            }
            // After loading, a song the player still reports as playing is force-played once so it
            // resumes.
            if (recover && !returnRequested && state != State.RETURNING && box.getSongPlayer().isPlaying()) {
                box.tryForcePlaySong();
            }
            recover = false;
            if (returnRequested || state == State.RETURNING || !box.getSongPlayer().isPlaying()) returnCurrent(box);
            else { update(State.PLAYING, "Now playing"); if (level.getGameTime() % 40 == 0) prefetch(); }
            return;
        }
        // Cleared here too, so a record inserted later is never treated as recovered.
        recover = false;
        if (!station.playbackEnabled()) { update(State.IDLE, "Playback disabled. Current tracks finish normally."); return; }
        station.alignSetup();
        String setupProblem = station.setupProblem();
        // The setup problem is shown as ERROR only when hasBlaze() is true, otherwise as IDLE.
        if (!setupProblem.isEmpty()) { update(station.hasBlaze() ? State.ERROR : State.IDLE, setupProblem); return; }
        JukeboxBlockEntity box = station.jukebox();
        // A record the controller did not insert blocks the jukebox, and it is never removed
        // automatically.
        if (!box.getTheItem().isEmpty()) { update(State.ERROR, "The connected jukebox contains a record. Remove it to let the DJ take over."); return; }
        // choose runs only when no target is pending, so the song being awaited is not swapped
        // each tick.
        if (target.isEmpty()) choose();
        if (target.isEmpty()) {
            update(State.IDLE, station.settings.mode == StationSettings.Mode.MANUAL ? "Select a record and press Play."
                : station.settings.mode != StationSettings.Mode.PLAYLIST && station.settings.mode != StationSettings.Mode.SHUFFLE
                ? "No song is selected. Check the request queue or record catalog."
                : "Add a Playlist Card, or choose Radio in settings."); return;
        }
        // A song with no registered jukebox entry can never play. It is given up without the
        // fallback.
        if (Records.song(level.registryAccess(), target).isEmpty()) {
            unavailableTarget("This item has no registered jukebox song.", false); return;
        }
        // waitingSince is set once per target. Orders go out every 40 ticks unless already
        // incoming. Example: missingTimeoutSeconds 30 gives up 600 ticks after waiting began,
        // unless the WAIT setting applies.
        if (!station.records.has(target)) {
            if (waitingSince < 0) waitingSince = level.getGameTime();
            if (level.getGameTime() % 40 == 0 && !station.logistics.incoming(target)) station.logistics.request(target);
            if (station.settings.missingSong != StationSettings.MissingSong.WAIT
                && level.getGameTime() - waitingSince >= station.settings.missingTimeoutSeconds * 20L) {
                unavailableTarget("Unavailable song timed out.", true); return;
            }
            update(State.WAITING_FOR_RECORD, station.logistics.overdue(target)
                ? "Delivery overdue. Inspect the route; no duplicate order will be sent."
                : station.logistics.incoming(target) ? "Record ordered. Waiting for physical delivery."
                : "Waiting for this record in the input inventory or warehouse.");
            return;
        }
        waitingSince = -1; update(State.READY, "Record ready");
        // A requestId whose entry has left the queue, for example by cancellation, drops the
        // target.
        SongRequest request = requestId == null ? null : station.requests.queue.stream()
            .filter(r -> r.id().equals(requestId)).findFirst().orElse(null);
        if (requestId != null && request == null) { target = ItemStack.EMPTY; requestId = null; return; }
        // A paid request whose payment the ledger no longer holds is removed without playing.
        if (request != null && request.paid() && !PaymentLedger.get(level.getServer()).held(request.id())) {
            station.requests.queue.remove(request); target = ItemStack.EMPTY; requestId = null; return;
        }
        if (request != null && request.paid() && !PaymentLedger.available()) {
            update(State.WAITING_FOR_RECORD, "Restore Numismatics to settle this paid request, or cancel it for a pending refund.");
            return;
        }
        if (request != null && request.paid() && !PaymentLedger.get(level.getServer()).canSettle(request.id())) {
            update(State.ERROR, "Venue revenue account is unavailable. Cancel this unplayed request for a refund.");
            return;
        }
        // If take yields nothing, target stays and insertion is retried on a later tick.
        ItemStack physical = station.records.take(target); if (physical.isEmpty()) return;
        // The item is set and custody locked to this station while TRANSFER is raised. The flag is
        // cleared in finally even if a step throws.
        try {
            TRANSFER.set(true);
            StreamingAudio.resetEtchedSession(box, physical);
            box.setTheItem(physical);
            ((JukeboxCustody)box).discjockey$lock(station.stationId, station.getBlockPos());
        } finally { TRANSFER.set(false); }
        expected = Records.sample(physical);
        RecordProvider.Song metadata = Records.song(level.registryAccess(), expected).orElseThrow();
        // streamStarted -1 marks a non-streaming song, so tick watches the song player instead of
        // the clock.
        streamStarted = metadata.streaming() ? level.getGameTime() : -1;
        streamDuration = metadata.durationTicks();
        ownedJukebox = box.getBlockPos(); returnRequested = false;
        last = Records.sample(expected);
        // Payment settles only after insertion. On failure the record is stopped and returned, and
        // the request stays in the queue.
        if (request != null) {
            if (request.paid() && !PaymentLedger.get(level.getServer()).settle(request.id())) {
                if (streamStarted >= 0) StreamingAudio.stop(box);
                update(State.RETURNING, "Payment could not settle. The request remains refundable.");
                returnCurrent(box);
                return;
            }
            station.requests.queue.remove(request);
            currentRequester = request.player();
        }
        else if (selectedIndex >= 0) {
            if (station.settings.mode == StationSettings.Mode.SHUFFLE || station.playlist().shuffled) {
                shuffleBag.remove(Integer.valueOf(selectedIndex));
                cursor++;
            } else cursor = selectedIndex + 1;
        }
        // A new id for each insertion lets skip and clients tell consecutive plays apart, even of
        // the same record.
        currentPlayback = UUID.randomUUID();
        target = ItemStack.EMPTY; requestId = null; selectedIndex = -1; manualSelection = false;
        update(State.PLAYING, "Now playing"); station.notifyUpdate();
    }

    private void choose() {
        // The queue head wins unless the user picked a song manually.
        if (!manualSelection && !station.requests.queue.isEmpty()) {
            SongRequest r = station.requests.queue.getFirst();
            target = Records.sample(r.song()); requestId = r.id(); selectedIndex = -1; return;
        }
        // MANUAL and REQUEST play only queued requests or a selection.
        if (station.settings.mode == StationSettings.Mode.MANUAL || station.settings.mode == StationSettings.Mode.REQUEST) return;
        if (station.settings.mode == StationSettings.Mode.RADIO) {
            // Radio picks at random from catalog songs in stock or incoming, leaving out the last
            // song when more than one remains.
            List<ItemStack> songs = station.catalog().stream().filter(e -> e.count() > 0 || station.logistics.incoming(e.stack()))
                .map(ConsoleBlockEntity.CatalogEntry::stack).toList();
            if (songs.size() > 1) songs = songs.stream().filter(s -> !Records.same(s, last)).toList();
            if (!songs.isEmpty()) target = Records.sample(songs.get(station.getLevel().random.nextInt(songs.size())));
            return;
        }
        PlaylistData playlist = station.playlist(); List<ItemStack> songs = playlist.songs();
        // A changed playlist restarts from the beginning.
        String fingerprint = playlist.save(station.getLevel().registryAccess()).toString();
        if (!fingerprint.equals(playlistFingerprint)) { playlistFingerprint = fingerprint; cursor = 0; shuffleBag.clear(); }
        if (songs.isEmpty()) return;
        if (station.settings.mode == StationSettings.Mode.SHUFFLE || playlist.shuffled) {
            // Example: three songs without repeat, after three plays the cursor is 3 and the bag
            // is empty, so nothing is chosen. With repeat the bag refills and the cursor is not
            // reset.
            if (shuffleBag.isEmpty()) {
                if (!playlist.repeat && cursor >= songs.size()) return;
                for (int i = 0; i < songs.size(); i++) shuffleBag.add(i);
                Collections.shuffle(shuffleBag, new Random(station.getLevel().random.nextLong()));
                // Swapping the first two keeps a new pass from opening with the song that just
                // ended the previous one.
                if (shuffleBag.size() > 1 && Records.same(songs.get(shuffleBag.getFirst()), last)) Collections.swap(shuffleBag, 0, 1);
            }
            // The index stays at the bag front until insertion or give-up removes it.
            selectedIndex = shuffleBag.getFirst();
        } else {
            if (cursor >= songs.size()) {
                if (!playlist.repeat) return;
                cursor = 0;
            }
            selectedIndex = cursor;
        }
        target = Records.sample(songs.get(selectedIndex));
    }

    /**
     * Orders the song expected next while one plays. It ignores any pending target and uses the
     * bag front whenever the bag is non-empty.
     */
    private void prefetch() {
        ItemStack next = ItemStack.EMPTY;
        if (!station.requests.queue.isEmpty()) next = station.requests.queue.getFirst().song();
        else if (station.settings.mode == StationSettings.Mode.PLAYLIST || station.settings.mode == StationSettings.Mode.SHUFFLE) {
            List<ItemStack> songs = station.playlist().songs();
            if (!songs.isEmpty()) {
                int index = !shuffleBag.isEmpty() ? shuffleBag.getFirst() : cursor;
                if (index >= songs.size() && station.playlist().repeat) index = 0;
                if (index >= 0 && index < songs.size()) next = songs.get(index);
            }
        }
        // Nothing is ordered for the record now playing or one already in storage.
        if (!next.isEmpty() && !Records.same(next, expected) && !station.records.has(next)) station.logistics.request(next);
    }

    /**
     * Applies the same bookkeeping as a successful insertion, so a given-up playlist song is
     * passed over.
     */
    private void advanceSelectedSong() {
        if (selectedIndex < 0) return;
        if (station.settings.mode == StationSettings.Mode.SHUFFLE || station.playlist().shuffled) {
            shuffleBag.remove(Integer.valueOf(selectedIndex));
            cursor++;
        } else cursor = selectedIndex + 1;
    }

    /**
     * The request is looked up before requestId is cleared, so its player can be told. The cursor
     * advances before selectedIndex is reset.
     */
    private void unavailableTarget(String reason, boolean allowFallback) {
        UUID unavailableRequest = requestId;
        SongRequest request = unavailableRequest == null ? null : station.requests.queue.stream()
            .filter(r -> r.id().equals(unavailableRequest)).findFirst().orElse(null);
        advanceSelectedSong();
        target = ItemStack.EMPTY; requestId = null; selectedIndex = -1; manualSelection = false; waitingSince = -1;
        if (request != null) {
            station.requests.unavailable(request.id());
            // The message is sent only if the requester is online.
            ServerPlayer player = station.getLevel().getServer().getPlayerList().getPlayer(request.player());
            if (player != null) player.displayClientMessage(Component.literal(reason
                + (request.paid() ? " Your unplayed request was canceled for a refund." : " Your unplayed request was canceled.")), false);
        }
        // Fallback applies only to non-request targets when the FALLBACK setting is on.
        if (allowFallback && request == null && station.settings.missingSong == StationSettings.MissingSong.FALLBACK)
            selectAvailableFallback();
        update(State.WAITING_FOR_RECORD, reason + (request == null ? " Moving on." : " Request canceled."));
    }

    /**
     * First tries the first in-stock playlist song in remaining order. Example: cursor 2 of four
     * with repeat checks indices 2, 3, 0, 1. Otherwise it picks a random local record with a
     * registered song, preferring one other than last, and marks it manual so the queue does not
     * displace it.
     */
    private void selectAvailableFallback() {
        List<ItemStack> songs = station.playlist().songs();
        if ((station.settings.mode == StationSettings.Mode.PLAYLIST || station.settings.mode == StationSettings.Mode.SHUFFLE)
            && !songs.isEmpty()) {
            List<Integer> candidates = new ArrayList<>();
            if (station.settings.mode == StationSettings.Mode.SHUFFLE || station.playlist().shuffled) candidates.addAll(shuffleBag);
            else {
                for (int i = cursor; i < songs.size(); i++) candidates.add(i);
                if (station.playlist().repeat) for (int i = 0; i < Math.min(cursor, songs.size()); i++) candidates.add(i);
            }
            for (int i : candidates) if (station.records.has(songs.get(i))) {
                target = Records.sample(songs.get(i)); selectedIndex = i; return;
            }
        }
        List<ItemStack> available = station.records.localSongs().stream()
            .filter(s -> Records.song(station.getLevel().registryAccess(), s).isPresent()).toList();
        List<ItemStack> different = available.stream().filter(s -> !Records.same(s, last)).toList();
        if (!different.isEmpty()) available = different;
        if (!available.isEmpty()) {
            target = Records.sample(available.get(station.getLevel().random.nextInt(available.size())));
            manualSelection = true;
        }
    }

    /**
     * Resets per-play data so no stream timing or requester carries into the next song.
     */
    private void clearCurrentIdentity() {
        currentRequester = null;
        currentPlayback = null;
        returnRequested = false;
        streamStarted = -1;
        streamDuration = 0;
    }

    /**
     * When storage cannot take the record, playback stops but the record stays in the jukebox.
     * returnRequested makes later ticks retry. The stream stop runs only on the first attempt,
     * before state becomes RETURNING.
     */
    private void returnCurrent(JukeboxBlockEntity box) {
        if (!station.records.canReturn(box.getTheItem())) {
            returnRequested = true;
            if (streamStarted >= 0 && state != State.RETURNING) StreamingAudio.stop(box);
            box.getSongPlayer().stop(station.getLevel(), box.getBlockState());
            update(State.RETURNING, "Return slots are full. The record stays safely in the jukebox.");
            return;
        }
        ItemStack physical;
        try {
            // The record is removed and unlocked under TRANSFER. Anything storage cannot hold is
            // dropped above the station.
            TRANSFER.set(true); StreamingAudio.resetEtchedSession(box, box.getTheItem()); physical = box.removeTheItem();
            ((JukeboxCustody)box).discjockey$unlock();
        } finally { TRANSFER.set(false); }
        ItemStack remainder = station.records.returnRecord(physical);
        if (!remainder.isEmpty()) Containers.dropItemStack(station.getLevel(), station.getBlockPos().getX()+.5, station.getBlockPos().getY()+1, station.getBlockPos().getZ()+.5, remainder);
        expected = ItemStack.EMPTY; ownedJukebox = null; clearCurrentIdentity(); requestId = null; waitingSince = -1;
        // A manual target chosen during playback survives the return.
        if (!manualSelection) target = ItemStack.EMPTY;
        update(State.IDLE, "Track returned"); station.notifyUpdate();
    }

    /**
     * Clears any pending choice. If the jukebox is unloaded, returnRequested is left set, so tick
     * returns the record once the chunk loads.
     */
    public void stop() {
        manualSelection = false; selectedIndex = -1; target = ItemStack.EMPTY; requestId = null; waitingSince = -1;
        if (!expected.isEmpty()) returnRequested = true;
        if (!expected.isEmpty() && ownedJukebox != null && station.getLevel().isLoaded(ownedJukebox) && station.getLevel().getBlockEntity(ownedJukebox) instanceof JukeboxBlockEntity box) {
            if (streamStarted >= 0 && state != State.RETURNING) StreamingAudio.stop(box);
            box.getSongPlayer().stop(station.getLevel(), box.getBlockState());
            update(State.RETURNING, "Returning record");
            returnCurrent(box);
        }
    }

    /**
     * Only custody is released, and only if this station still owns the jukebox. The record stays
     * inside.
     */
    public void releaseOnDestroy() {
        if (ownedJukebox != null && station.getLevel().isLoaded(ownedJukebox)
            && station.getLevel().getBlockEntity(ownedJukebox) instanceof JukeboxBlockEntity box
            && ((JukeboxCustody)box).discjockey$ownedBy(station.stationId))
            ((JukeboxCustody)box).discjockey$unlock();
    }

    /**
     * Absent positions and ids are omitted instead of written as null.
     */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag(); t.putString("State", state.name()); t.putString("Status", status);
        t.put("Target", target.saveOptional(registries)); t.put("Expected", expected.saveOptional(registries)); t.put("Last", last.saveOptional(registries));
        if (ownedJukebox != null) t.putLong("Jukebox", ownedJukebox.asLong());
        if (requestId != null) t.putUUID("Request", requestId);
        if (currentRequester != null) t.putUUID("CurrentRequester", currentRequester);
        if (currentPlayback != null) t.putUUID("CurrentPlayback", currentPlayback);
        t.putLong("WaitingSince", waitingSince); t.putLong("StreamStarted", streamStarted); t.putInt("StreamDuration", streamDuration); t.putBoolean("ReturnRequested", returnRequested);
        t.putInt("Cursor", cursor); t.putInt("Selected", selectedIndex); t.putIntArray("Shuffle", shuffleBag); t.putString("PlaylistFingerprint", playlistFingerprint); t.putBoolean("Manual", manualSelection);
        return t;
    }

    /**
     * An unknown state becomes IDLE. A record with no saved playback id gets a new one, and
     * streamDuration is at least 1. A saved RETURNING state forces returnRequested, the cursor is
     * clamped, and shuffle indices outside 0 to 63 are dropped.
     */
    public void load(CompoundTag t, HolderLookup.Provider registries) {
        try { state = State.valueOf(t.getString("State")); } catch (IllegalArgumentException ignored) { state = State.IDLE; }
        status = t.getString("Status"); target = ItemStack.parseOptional(registries, t.getCompound("Target")); expected = ItemStack.parseOptional(registries, t.getCompound("Expected")); last = ItemStack.parseOptional(registries, t.getCompound("Last"));
        ownedJukebox = t.contains("Jukebox") ? BlockPos.of(t.getLong("Jukebox")) : null;
        requestId = t.hasUUID("Request") ? t.getUUID("Request") : null;
        currentRequester = t.hasUUID("CurrentRequester") ? t.getUUID("CurrentRequester") : null;
        currentPlayback = t.hasUUID("CurrentPlayback") ? t.getUUID("CurrentPlayback")
            : expected.isEmpty() ? null : UUID.randomUUID();
        streamStarted = t.contains("StreamStarted") ? t.getLong("StreamStarted") : -1; streamDuration = Math.max(1, t.getInt("StreamDuration")); waitingSince = t.contains("WaitingSince") ? t.getLong("WaitingSince") : -1;
        returnRequested = t.getBoolean("ReturnRequested") || state == State.RETURNING;
        cursor = Math.clamp(t.getInt("Cursor"), 0, 1_000_000);
        selectedIndex = t.contains("Selected") ? t.getInt("Selected") : -1;
        shuffleBag.clear(); for (int i : t.getIntArray("Shuffle")) if (i >= 0 && i < 64) shuffleBag.add(i);
        playlistFingerprint = t.getString("PlaylistFingerprint"); manualSelection = t.getBoolean("Manual"); recover = true;
    }
}
