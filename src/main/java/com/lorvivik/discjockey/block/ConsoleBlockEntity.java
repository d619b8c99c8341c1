/*
 * Runs a DJ console that plays music discs on a nearby vanilla jukebox and needs a captured blaze
 * burner directly behind it. On the server, each tick advances playback, and every 20 ticks the
 * console also re-aligns its facing, runs the request and logistics components, and resyncs
 * clients. Jukebox choice is sticky: while a song is current only the jukebox that playback owns
 * is used; otherwise the cached link is reused or a radius is searched. The settings, record,
 * request, playback and logistics components all receive this entity, and write/read persist all
 * of them in one tag. Elapsed time is authoritative on the server and extrapolated on clients from
 * the last synced value.
 */
package com.lorvivik.discjockey.block;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.content.PaymentLedger;
import com.lorvivik.discjockey.content.PlaylistData;
import com.lorvivik.discjockey.content.RecordProvider;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.display.DisplayWalls;
import com.lorvivik.discjockey.integration.CreateLogistics;
import com.lorvivik.discjockey.integration.StationInformation;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.playback.JukeboxCustody;
import com.lorvivik.discjockey.playback.PlaybackController;
import com.lorvivik.discjockey.playback.RecordInventory;
import com.lorvivik.discjockey.playback.RequestManager;
import com.lorvivik.discjockey.playback.StationFeedback;
import com.lorvivik.discjockey.playback.StationSettings;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ConsoleBlockEntity extends StockCheckingBlockEntity implements MenuProvider, IHaveGoggleInformation {

    /** Radius (blocks) within which the jukebox must sit. */
    public static final int JUKEBOX_RADIUS = 3;

    /**
     * Jukebox position picked by the last idle search; it is reused only while still within the
     * radius and ready, and it is null when the search found nothing.
     */
    private BlockPos linkedJukebox;
    /**
     * Client copy of the elapsed ticks from the last data packet; paired with the game time it
     * arrived at.
     */
    private int syncedElapsedTicks;
    /**
     * Game time the elapsed value was received; -1 means not yet stamped, so elapsedTicks stamps
     * it on first use.
     */
    private long progressSyncedAt = -1;

    /**
     * Feedback state mirrored to clients; tick only sends data when StationFeedback.console
     * computes a different value.
     */
    public StationFeedback signal = StationFeedback.CLOSED;
    public long requestPulseUntil;
    /**
     * Identity used for jukebox custody checks and payment refunds; random for a new block,
     * replaced by the saved value on read.
     */
    public UUID stationId = UUID.randomUUID();
    public final StationSettings settings = new StationSettings();
    public final RecordInventory records = new RecordInventory(this);
    public final RequestManager requests = new RequestManager(this);
    public final PlaybackController playback = new PlaybackController(this);
    public final CreateLogistics logistics = new CreateLogistics(this);

    /**
     * One song and its available count; a count of 0 marks songs listed only because they are
     * being delivered or currently playing.
     */
    public record CatalogEntry(ItemStack stack, int count) {
    }

    public ConsoleBlockEntity(BlockPos pos, BlockState state) {
        super(DiscJockey.CONSOLE_ENTITY.get(), pos, state);
    }

    public Direction facing() {
        return getBlockState().getValue(ConsoleBlock.FACING);
    }

    public boolean hasBlaze() {
        return capturedBlaze(level, burnerPos());
    }

    /**
     * The block directly opposite the facing, i.e. where the burner must sit.
     */
    public BlockPos burnerPos() {
        return worldPosition.relative(facing().getOpposite());
    }

    /**
     * Position of the jukebox this DJ uses; falls back to the last linked one, then to the block in front.
     */
    public BlockPos jukeboxPos() {
        JukeboxBlockEntity box = jukebox();
        return box != null ? box.getBlockPos()
                : (linkedJukebox != null ? linkedJukebox : worldPosition.relative(facing()));
    }

    /**
     * Returns false for unloaded positions so the check never loads chunks; a blaze burner whose
     * heat level is NONE counts as empty.
     */
    public static boolean capturedBlaze(Level level, BlockPos pos) {
        if (level == null || !level.isLoaded(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof BlazeBurnerBlock
                && BlazeBurnerBlock.getHeatLevelOf(state)
                != BlazeBurnerBlock.HeatLevel.NONE;
    }

    /**
     * Picks the facing that puts a captured blaze burner behind the console. The preferred side wins
     * when it already works; otherwise a single matching side is used. Ambiguous or empty choices keep
     * the preferred side.
     */
    public static Direction setupFacing(Level level, BlockPos pos, Direction preferred) {
        // Keeps the preferred facing if its back side already has a captured burner. For example,
        // preferred NORTH checks the block to the south.
        if (capturedBlaze(level, pos.relative(preferred.getOpposite()))) return preferred;
        Direction found = null;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Tests every horizontal side. A single burner to the east makes the direction WEST
            // qualify, because WEST's opposite is EAST.
            if (!capturedBlaze(level, pos.relative(d.getOpposite()))) continue;
            // A second match makes the choice ambiguous, so the preferred side wins instead.
            if (found != null) return preferred;
            found = d;
        }
        return found == null ? preferred : found;
    }

    public void alignSetup() {
        // Only rotates on the server and only while idle, so the console never turns during a
        // song.
        if (level == null || level.isClientSide || !playback.current().isEmpty()) return;
        Direction next = setupFacing(level, worldPosition, facing());
        if (next != facing()) {
            level.setBlockAndUpdate(worldPosition, getBlockState().setValue(ConsoleBlock.FACING, next));
        }
    }

    /**
     * Describes what is missing from the DJ setup (burner, blaze or jukebox), or an empty string if
     * nothing is.
     */
    public String setupProblem() {
        // Reports only the first problem found, in this order: burner, blaze, then jukebox. An
        // uncaptured burner block gets a different message than no burner at all.
        if (!hasBlaze()) {
            String side = facing().getOpposite().getName();
            if (level != null && level.isLoaded(burnerPos())
                    && level.getBlockState(burnerPos()).getBlock() instanceof BlazeBurnerBlock) {
                return "Empty burner: capture a Blaze (" + side + ").";
            }
            return "Missing DJ: captured Blaze Burner behind (" + side + ").";
        }
        JukeboxBlockEntity box = jukebox();
        if (box == null) {
            return "Missing vanilla jukebox within 3 blocks of the DJ.";
        }
        if (!jukeboxReady(box)) {
            return "Nearby jukebox is busy. Provide an empty, unused jukebox.";
        }
        return "";
    }

    /** The block-entity at a cached position if it still exists, or null. Re-checked every call. */
    private JukeboxBlockEntity jukeboxAt(BlockPos p) {
        // Checks isLoaded before reading the block entity so a cached position in an unloaded
        // chunk yields null instead of loading it.
        return level != null && p != null && level.isLoaded(p)
                && level.getBlockEntity(p) instanceof JukeboxBlockEntity jb ? jb : null;
    }

    /** True if {@code box} is an unused target or already provably owned by this DJ. */
    public boolean jukeboxReady(JukeboxBlockEntity box) {
        // The cast assumes every jukebox block entity also implements JukeboxCustody; otherwise it
        // throws ClassCastException.
        JukeboxCustody custody = (JukeboxCustody) box;
        // A jukebox locked by another station is never ready. Otherwise it is ready if empty, or
        // if a song is current and this station owns it.
        if (custody.discjockey$locked() && !custody.discjockey$ownedBy(stationId)) return false;
        return box.getTheItem().isEmpty() || (!playback.current().isEmpty() && custody.discjockey$ownedBy(stationId));
    }

    /**
     * Stores an immutable copy because the search passes positions from BlockPos.betweenClosed,
     * which reuses one mutable cursor. Marks the entity changed only on the server and only when
     * the link actually moves; null clears the link.
     */
    private JukeboxBlockEntity connect(JukeboxBlockEntity box) {
        BlockPos p = box == null ? null : box.getBlockPos().immutable();
        if (!Objects.equals(linkedJukebox, p)) {
            linkedJukebox = p;
            if (level != null && !level.isClientSide) setChanged();
        }
        return box;
    }

    /**
     * The jukebox this DJ is (or should play) on. While a song is current the DJ stays on the jukebox
     * it owns ({@code playback.ownedJukeboxPos()}). The link and search only run when idle, preferring
     * the nearest free jukebox and falling back to the nearest busy one.
     */
    public JukeboxBlockEntity jukebox() {
        if (level == null) return null;

        // While a song is current, stay on its owned jukebox — never switch.
        if (!playback.current().isEmpty()) {
            return jukeboxAt(playback.ownedJukeboxPos());
        }

        // Idle / unowned: re-use the linked one only if it is still unclaimed.
        if (linkedJukebox != null && worldPosition.distSqr(linkedJukebox) <= JUKEBOX_RADIUS * JUKEBOX_RADIUS) {
            JukeboxBlockEntity adjacent = jukeboxAt(linkedJukebox);
            if (adjacent != null && jukeboxReady(adjacent)) return adjacent;
        }

        // Search the radius for the nearest free jukebox, remembering the nearest busy one as fallback.
        JukeboxBlockEntity best = null, busy = null;
        double bestDistance = Double.MAX_VALUE, busyDistance = Double.MAX_VALUE;
        // Scans the 7x7x7 cube around the console (343 positions) and skips corners outside the
        // sphere.
        for (BlockPos p : BlockPos.betweenClosed(
                worldPosition.offset(-JUKEBOX_RADIUS, -JUKEBOX_RADIUS, -JUKEBOX_RADIUS),
                worldPosition.offset(JUKEBOX_RADIUS, JUKEBOX_RADIUS, JUKEBOX_RADIUS))) {
            double d = worldPosition.distSqr(p);
            if (d > JUKEBOX_RADIUS * JUKEBOX_RADIUS) continue;
            JukeboxBlockEntity box = jukeboxAt(p);
            if (box == null) continue;
            // A strict less-than keeps the first jukebox found when two are equally close.
            if (jukeboxReady(box) && d < bestDistance) {
                best = box;
                bestDistance = d;
            } else if (!jukeboxReady(box) && d < busyDistance) {
                busy = box;
                busyDistance = d;
            }
        }
        // A busy jukebox is still linked and returned, so setupProblem can report it as busy; with
        // no jukebox at all, the link is cleared and null is returned.
        return connect(best != null ? best : busy);
    }

    public PlaylistData playlist() {
        // The playlist is stored on the item in record slot 16; level must be non-null here.
        return PlaylistData.read(records.getStackInSlot(16), level.registryAccess());
    }

    /** Elapsed ticks of the current song; authoritative on the server, extrapolated from the last sync on the client. */
    public int elapsedTicks() {
        if (level == null || playback.current().isEmpty()) return 0;
        if (!level.isClientSide) {
            // Prefer the controller's stream clock; otherwise ask the jukebox's song player.
            if (playback.streamElapsed() >= 0) return playback.streamElapsed();
            JukeboxBlockEntity box = jukebox();
            return box == null ? 0 : Math.max(0, (int) box.getSongPlayer().getTicksSinceSongStarted());
        }
        if (progressSyncedAt < 0) progressSyncedAt = level.getGameTime();
        long elapsed = syncedElapsedTicks;
        // Only PLAYING adds the ticks since the sync; any other state shows the frozen synced
        // value. Example: synced 100 at game time 1000, now 1040, gives 140, capped at the song
        // duration, or uncapped when the song is unknown.
        if (playback.state == PlaybackController.State.PLAYING) elapsed += Math.max(0, level.getGameTime() - progressSyncedAt);
        int duration = Records.song(level.registryAccess(), playback.current())
                .map(RecordProvider.Song::durationTicks).orElse(Integer.MAX_VALUE);
        return (int) Math.min(duration, Math.max(0, elapsed));
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        return StationInformation.goggles(this, tooltip, sneaking);
    }

    public boolean playbackEnabled() {
        // Playback needs settings.enabled plus the redstone mode's condition; every other mode,
        // including blocking requests, ignores redstone for playback.
        boolean redstone = level.hasNeighborSignal(worldPosition);
        return settings.enabled && switch (settings.redstone) {
            case REQUIRE_POWER -> redstone;
            case PAUSE_WHEN_POWERED -> !redstone;
            default -> true;
        };
    }

    public boolean requestsDisabled() {
        return settings.redstone == StationSettings.Redstone.BLOCK_REQUESTS_WHEN_POWERED
                && level.hasNeighborSignal(worldPosition);
    }

    /**
     * Merges sources in this order: local discs count 1 each; network stock that resolves to a
     * song and display walls are included only when the network setting is on; deliveries and the
     * current song add 0. The result is sorted by title and capped at 128. Because addCatalog
     * stops adding new entries at 128, later sources can be dropped before the sort.
     */
    public List<CatalogEntry> catalog() {
        List<CatalogEntry> out = new ArrayList<>();
        for (ItemStack disc : records.localSongs()) addCatalog(out, disc, 1);
        if (settings.network) {
            for (BigItemStack stack : logistics.availableStock().getStacks()) {
                if (Records.song(level.registryAccess(), stack.stack).isPresent()) addCatalog(out, stack.stack, stack.count);
            }
        }
        if (settings.network) for (CatalogEntry entry : DisplayWalls.catalog(this)) addCatalog(out, entry.stack(), entry.count());
        for (CreateLogistics.Delivery delivery : logistics.deliveries()) addCatalog(out, delivery.song(), 0);
        if (!playback.current().isEmpty()) addCatalog(out, playback.current(), 0);
        out.sort(Comparator.comparing(entry -> Records.title(level.registryAccess(), entry.stack).getString()));
        return out.stream().limit(128).toList();
    }

    /**
     * Duplicates detected by Records.same are summed in long arithmetic and capped. For example,
     * 2147483000 + 1000 becomes Integer.MAX_VALUE. New entries store Records.sample of the stack,
     * and negative counts clamp to 0.
     */
    private void addCatalog(List<CatalogEntry> list, ItemStack stack, int count) {
        for (int i = 0; i < list.size(); i++) {
            if (Records.same(list.get(i).stack, stack)) {
                list.set(i, new CatalogEntry(list.get(i).stack, (int) Math.min(Integer.MAX_VALUE,
                        list.get(i).count + (long) count)));
                return;
            }
        }
        if (list.size() < 128) list.add(new CatalogEntry(Records.sample(stack), Math.max(0, count)));
    }

    /**
     * Filters the full catalog by the settings' allow rule and, in playlist-only mode, keeps just
     * songs that match a playlist entry.
     */
    public List<CatalogEntry> publicCatalog() {
        List<ItemStack> playlist = playlist().songs();
        return catalog().stream()
                .filter(entry -> settings.allowed(entry.stack))
                .filter(entry -> !settings.playlistOnly || playlist.stream()
                        .anyMatch(song -> Records.same(song, entry.stack)))
                .toList();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        // Periodically re-align the console so its captured burner sits behind it.
        if (level.getGameTime() % 20 == 0) alignSetup();
        // Requests and logistics run before playback on the same tick, so playback sees their
        // results immediately.
        if (level.getGameTime() % 20 == 0) {
            requests.tick();
            logistics.tick();
        }
        playback.tick();
        StationFeedback current = StationFeedback.console(this);
        if (signal != current) {
            signal = current;
            sendData();
        }
        // Besides change-driven syncs, a full sync and comparator update happen every 20 ticks,
        // which also refreshes the client's elapsed baseline.
        if (level.getGameTime() % 20 == 0) {
            sendData();
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putUUID("Station", stationId);
        tag.put("Settings", settings.save(registries));
        tag.put("Records", records.serializeNBT(registries));
        tag.put("Playback", playback.save(registries));
        // Saved from the server's authoritative clock so clients can extrapolate from it.
        tag.putInt("ElapsedTicks", elapsedTicks());
        tag.putString("Signal", signal.name());
        tag.putLong("RequestPulse", requestPulseUntil);
        if (linkedJukebox != null) tag.putLong("LinkedJukebox", linkedJukebox.asLong());
        tag.put("Requests", requests.save(registries));
        tag.put("Logistics", logistics.save(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (tag.hasUUID("Station")) stationId = tag.getUUID("Station");
        settings.load(tag.getCompound("Settings"), registries);
        if (tag.contains("Records")) {
            CompoundTag records = tag.getCompound("Records").copy();
            // Works on a copy and forces 17 slots, so the inventory always loads at that size
            // whatever size was saved.
            records.putInt("Size", 17);
            this.records.deserializeNBT(registries, records);
        }
        playback.load(tag.getCompound("Playback"), registries);
        signal = StationFeedback.read(tag.getString("Signal"));
        requestPulseUntil = tag.getLong("RequestPulse");
        syncedElapsedTicks = Math.max(0, tag.getInt("ElapsedTicks"));
        // Stamps receipt time for extrapolation; with no level yet it stays -1 and elapsedTicks
        // stamps it later.
        progressSyncedAt = level == null ? -1 : level.getGameTime();
        linkedJukebox = tag.contains("LinkedJukebox", Tag.TAG_LONG) ? BlockPos.of(tag.getLong("LinkedJukebox")) : null;
        requests.load(tag.getCompound("Requests"), registries);
        logistics.load(tag.getCompound("Logistics"), registries);
    }

    @Override
    public void destroy() {
        // Releases the jukebox first, then refunds this station's payments, then drops every
        // record slot at the block centre.
        if (level != null && !level.isClientSide) {
            playback.releaseOnDestroy();
            PaymentLedger.get(level.getServer()).refundStation(stationId, level.getServer());
            for (int i = 0; i < records.getSlots(); i++) Containers.dropItemStack(level, worldPosition.getX() + .5,
                    worldPosition.getY() + .5, worldPosition.getZ() + .5, records.extractItem(i, 64, false));
        }
        super.destroy();
    }

    public void open(ServerPlayer player) {
        alignSetup();
        // The first player to open an unowned console becomes both owner and revenue recipient;
        // notifyUpdate syncs the change.
        if (settings.owner == null) {
            settings.owner = player.getUUID();
            settings.revenue = settings.owner;
            notifyUpdate();
        }
        player.openMenu(this);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The cast assumes the menu came from createMenu. The write order (position, owner flag,
        // data) must match what the client-side reader expects.
        StationMenu station = (StationMenu) menu;
        buffer.writeBlockPos(worldPosition);
        buffer.writeBoolean(station.ownerMenu);
        buffer.writeNbt(station.data);
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(settings.name);
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The owner-menu flag comes from settings.canManage for the opening player.
        return new StationMenu(id, inventory, this, worldPosition, settings.canManage(player));
    }
}
