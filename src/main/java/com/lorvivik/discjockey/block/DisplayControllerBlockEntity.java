/*
 * Keeps a register of up to 64 linked placards within 32 blocks and moves each placard's single
 * item through a cycle recorded in its Display's phase. Players add or remove placards through
 * link, and catalog and request let a console list and ask for records. Items move only through
 * IItemHandler views: displayHandler exposes one placard for taking or restoring its item, while
 * two BufferHandler instances expose each display's transit buffer, with the slot number equal to
 * the list position. Each handler checks the phase before acting and advances it only on a
 * non-simulated transfer, then calls notifyUpdate; a once-per-second server tick resets displays
 * whose item is back on its placard.
 */
package com.lorvivik.discjockey.block;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.display.DisplayWalls;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public final class DisplayControllerBlockEntity extends StockCheckingBlockEntity implements IHaveGoggleInformation {
    /**
     * Cycle of one display's item: READY, then REQUESTED by request, FETCHING once the placard's
     * item is extracted, STAGED when it enters a buffer, AWAY when the shipping buffer is emptied,
     * RETURNING when it is inserted again, RESTORING when the returning buffer is emptied, and
     * READY once it is back on the placard; label is the text shown to players.
     */
    public enum Phase {
        READY("On display"), REQUESTED("Waiting for pickup"), FETCHING("Traveling to controller"),
        STAGED("Ready to package"), AWAY("At DJ or in delivery"),
        RETURNING("Waiting for return carrier"), RESTORING("Returning to display");

        public final String label;
        Phase(String label) { this.label = label; }
    }

    /**
     * Caps linked placards; it is also the slot count of each buffer handler and the limit applied
     * when reading saved data.
     */
    public static final int MAX_DISPLAYS = 64;
    /**
     * Radius in blocks; link compares squared distance against RANGE * RANGE, which is 1024.
     */
    public static final int RANGE = 32;

    /**
     * One linked placard: its position, the item it must hold (built through Records.sample), its
     * phase, and one item in transit, set when a buffer accepts the item and cleared when a buffer
     * gives it up.
     */
    public static final class Display {
        public final BlockPos pos;
        public final ItemStack sample;
        public Phase phase = Phase.READY;
        public ItemStack buffer = ItemStack.EMPTY;
        Display(BlockPos pos, ItemStack sample) { this.pos = pos.immutable(); this.sample = Records.sample(sample); }
    }

    /**
     * Written into each linked placard's DjDisplayOwner tag; random at construction but replaced
     * by the saved DisplayId on read, so it stays the same across reloads.
     */
    public UUID id = UUID.randomUUID();
    /**
     * Checked by mayManage; may be null and is restored from the Owner tag.
     */
    public UUID owner;
    /**
     * A display's index here is its slot number in both buffer handlers, so unlinking one shifts
     * the slot of every later display down by one.
     */
    private final List<Display> displays = new ArrayList<>();
    /**
     * Both buffer views share one acceptance rule and differ only in which phase exposes the
     * buffer and which phase extraction leads to.
     */
    private final IItemHandler shipping = new BufferHandler(false);
    private final IItemHandler returning = new BufferHandler(true);

    public DisplayControllerBlockEntity(BlockPos pos, BlockState state) {
        super(DiscJockey.DISPLAY_CONTROLLER_ENTITY.get(), pos, state);
    }

    /**
     * placard only accepts a placard for which DisplayWalls.controller returns this instance;
     * register and unregister bracket this entity's life.
     */
    @Override public void initialize() { super.initialize(); DisplayWalls.register(this); }
    @Override public void invalidate() { DisplayWalls.unregister(this); super.invalidate(); }
    /**
     * Requires permission level 2 or the stored owner's UUID; with a null owner only the
     * permission check can pass.
     */
    public boolean mayManage(Player player) { return player.hasPermissions(2) || player.getUUID().equals(owner); }
    /**
     * Immutable copy of the list whose Display elements are the live objects, so phases read
     * through it stay current.
     */
    public List<Display> displays() { return List.copyOf(displays); }
    /**
     * DOWN gets the returning buffer; every other side, and a null side, gets the shipping buffer.
     */
    public IItemHandler automation(Direction side) { return side == Direction.DOWN ? returning : shipping; }
    public IItemHandler armInventory() { return returning; }
    /**
     * Linear search by position; returns null when the position is not linked.
     */
    private Display find(BlockPos pos) { return displays.stream().filter(entry -> entry.pos.equals(pos)).findFirst().orElse(null); }
    /**
     * Null unless the position is loaded, still holds a placard, and DisplayWalls maps that
     * placard back to this controller; every caller treats null as nothing to act on.
     */
    private PlacardBlockEntity placard(Display display) {
        return level != null && level.isLoaded(display.pos) && level.getBlockEntity(display.pos) instanceof PlacardBlockEntity placard && DisplayWalls.controller(placard) == this ? placard : null;
    }

    /**
     * Links, or with remove set unlinks, a placard and always returns a player message. Range
     * example: a placard 20 blocks east and 25 south is at squared distance 400 + 625 = 1025,
     * above 1024, so it is refused.
     */
    public String link(PlacardBlockEntity placard, boolean remove) {
        if (placard.getLevel() != level || worldPosition.distSqr(placard.getBlockPos()) > RANGE * RANGE) return "Displays must be in this dimension and within 32 blocks of the controller.";
        Display found = find(placard.getBlockPos());
        if (found != null) {
            if (!remove) return "This display is already linked. Sneak-use the link to unlink it.";
            // Unlinking is refused mid-cycle so an item in transit keeps a display to come back
            // to.
            if (found.phase != Phase.READY || !found.buffer.isEmpty()) return "Return this display's item before unlinking it.";
            displays.remove(found);
            placard.getPersistentData().remove("DjDisplayOwner");
            placard.getPersistentData().remove("DjDisplayController");
        } else {
            CompoundTag tag = placard.getPersistentData();
            // A placard tagged by another controller is taken over only when that controller's
            // position is loaded and DisplayWalls maps the placard to no controller.
            if (tag.hasUUID("DjDisplayOwner")) {
                BlockPos oldPos = BlockPos.of(tag.getLong("DjDisplayController"));
                if (!level.isLoaded(oldPos) || DisplayWalls.controller(placard) != null) return "This display belongs to another controller. Load and unlink it there first.";
            }
            if (displays.size() >= MAX_DISPLAYS) return "This controller already has 64 displays.";
            if (placard.getHeldItem().isEmpty()) return "Put the real item on the placard before linking.";
            // The item on the placard at link time becomes the sample that later requests, buffer
            // inserts and restores must match.
            displays.add(new Display(placard.getBlockPos(), placard.getHeldItem()));
            tag.putUUID("DjDisplayOwner", id);
            tag.putLong("DjDisplayController", worldPosition.asLong());
        }
        // The tag change is saved, cached capability lookups at the placard are refreshed so
        // displayHandler's presence or absence applies, and this controller syncs.
        placard.setChanged();
        level.invalidateCapabilities(placard.getBlockPos());
        notifyUpdate();
        return remove ? "Display unlinked." : "Display linked; its item and exact return slot are remembered.";
    }

    /**
     * Only displays whose sample Records.song resolves are listed; the count is 1 only when the
     * item sits on its placard and the display is READY, so busy entries still appear with 0.
     */
    public List<ConsoleBlockEntity.CatalogEntry> catalog() {
        List<ConsoleBlockEntity.CatalogEntry> out = new ArrayList<>();
        for (Display display : displays) {
            PlacardBlockEntity placard = placard(display);
            if (Records.song(level.registryAccess(), display.sample).isPresent())
                out.add(new ConsoleBlockEntity.CatalogEntry(display.sample.copy(),
                        placard != null && display.phase == Phase.READY && Records.same(placard.getHeldItem(), display.sample) ? 1 : 0));
        }
        return out;
    }

    /**
     * Returns true at the first matching display that is already past READY, or when one can be
     * marked REQUESTED; matching displays whose placard is missing or no longer holds the sample
     * are skipped, and false means none could serve.
     */
    public boolean request(ItemStack sample) {
        for (Display display : displays) if (Records.same(display.sample, sample)) {
            if (display.phase != Phase.READY) return true;
            PlacardBlockEntity placard = placard(display);
            if (placard != null && Records.same(placard.getHeldItem(), display.sample)) {
                display.phase = Phase.REQUESTED; notifyUpdate(); return true;
            }
        }
        return false;
    }

    /**
     * A requested item never left its placard, so it goes back to READY; a staged item already
     * sits in the buffer, so it moves to RETURNING, where the returning buffer exposes it.
     */
    public void cancelUncollected() {
        for (Display display : displays) {
            if (display.phase == Phase.REQUESTED) display.phase = Phase.READY;
            else if (display.phase == Phase.STAGED) display.phase = Phase.RETURNING;
        }
        notifyUpdate();
    }

    @Override public void tick() {
        super.tick();
        // Runs on the server once every 20 game ticks.
        if (level == null || level.isClientSide || level.getGameTime() % 20L != 0L) return;
        boolean changed = false;
        for (Display display : displays) {
            PlacardBlockEntity placard = placard(display);
            // Any display past READY with an empty buffer whose placard again holds its sample is
            // reset to READY; REQUESTED is excluded because the item is meant to stay on the
            // placard until extracted.
            if (display.phase != Phase.READY && display.buffer.isEmpty() && placard != null
                    && Records.same(placard.getHeldItem(), display.sample) && display.phase != Phase.REQUESTED) {
                display.phase = Phase.READY; changed = true;
            }
        }
        if (changed) notifyUpdate();
        // Neighbours are told to recompute the comparator output of this block every second.
        level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
    }

    /**
     * Single-slot view of one linked placard, or null for an unlinked position; each call
     * re-resolves the placard, so it acts only while the link holds.
     */
    public IItemHandler displayHandler(BlockPos pos) {
        Display display = find(pos);
        if (display == null) return null;
        return new IItemHandler() {
            @Override public int getSlots() { return 1; }
            // A copy is returned, so changing it does not change the placard's stack.
            @Override public ItemStack getStackInSlot(int slot) { PlacardBlockEntity p = placard(display); return slot == 0 && p != null ? p.getHeldItem().copy() : ItemStack.EMPTY; }
            @Override public int getSlotLimit(int slot) { return 1; }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return slot == 0 && Records.same(stack, display.sample); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                PlacardBlockEntity p = placard(display);
                // A real restore happens only in RESTORING; in RETURNING only a simulated insert
                // passes, before the returning buffer has been emptied.
                boolean restore = display.phase == Phase.RESTORING || (simulate && display.phase == Phase.RETURNING);
                if (!isItemValid(slot, stack) || !restore || p == null || !p.getHeldItem().isEmpty()) return stack;
                // One item is taken, so inserting a stack of 3 returns 2.
                ItemStack leftover = stack.copy(); leftover.shrink(1);
                if (!simulate) { p.setHeldItem(stack.copyWithCount(1)); display.phase = Phase.READY; notifyUpdate(); }
                return leftover;
            }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                PlacardBlockEntity p = placard(display);
                // Only a REQUESTED display gives up its item, and only while the placard still
                // holds the sample; any positive amount yields exactly one.
                if (slot != 0 || amount <= 0 || display.phase != Phase.REQUESTED || p == null || !Records.same(p.getHeldItem(), display.sample)) return ItemStack.EMPTY;
                ItemStack out = p.getHeldItem().copyWithCount(1);
                // The phase becomes FETCHING, which the buffers then accept.
                if (!simulate) { ItemStack rest = p.getHeldItem().copy(); rest.shrink(1); p.setHeldItem(rest); display.phase = Phase.FETCHING; notifyUpdate(); }
                return out;
            }
        };
    }

    /**
     * One slot per possible display, indexed like the displays list; slots past the list size read
     * empty and refuse items.
     */
    private final class BufferHandler implements IItemHandler {
        private final boolean returns;
        BufferHandler(boolean returns) { this.returns = returns; }
        @Override public int getSlots() { return MAX_DISPLAYS; }
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public ItemStack getStackInSlot(int slot) {
            if (slot < 0 || slot >= displays.size()) return ItemStack.EMPTY;
            Display display = displays.get(slot);
            // Shipping shows the buffer only while STAGED and returning only while RETURNING.
            return display.phase == (returns ? Phase.RETURNING : Phase.STAGED) ? display.buffer.copy() : ItemStack.EMPTY;
        }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return accepts(slot, stack, false); }
        private boolean accepts(int slot, ItemStack stack, boolean simulate) {
            if (slot < 0 || slot >= displays.size()) return false;
            Display d = displays.get(slot);
            // A matching sample is accepted into an empty buffer while FETCHING or AWAY; a
            // simulated insert also passes while REQUESTED, before the item has been extracted.
            return Records.same(d.sample, stack) && d.buffer.isEmpty() && (d.phase == Phase.FETCHING || d.phase == Phase.AWAY || simulate && d.phase == Phase.REQUESTED);
        }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (!accepts(slot, stack, simulate)) return stack;
            ItemStack leftover = stack.copy(); leftover.shrink(1);
            if (!simulate) {
                Display d = displays.get(slot);
                d.buffer = stack.copyWithCount(1);
                // FETCHING becomes STAGED; AWAY becomes RETURNING.
                d.phase = d.phase == Phase.FETCHING ? Phase.STAGED : Phase.RETURNING;
                notifyUpdate();
            }
            return leftover;
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Going through getStackInSlot means only the buffer exposed in the current phase can
            // be removed, and the whole item comes out for any positive amount.
            ItemStack stored = getStackInSlot(slot);
            if (amount <= 0 || stored.isEmpty()) return ItemStack.EMPTY;
            // Emptying shipping marks the item AWAY; emptying returning marks it RESTORING, the
            // only phase in which displayHandler really inserts.
            if (!simulate) { Display d = displays.get(slot); d.buffer = ItemStack.EMPTY; d.phase = returns ? Phase.RESTORING : Phase.AWAY; notifyUpdate(); }
            return stored;
        }
    }

    /**
     * Counts every display not READY, whatever stage its item is in.
     */
    public int pending() { return (int) displays.stream().filter(display -> display.phase != Phase.READY).count(); }
    public void describe(Player player) {
        player.displayClientMessage(Component.literal(displays.size() + "/64 displays; " + pending() + " items in retrieval/playback/return. Station Link: select controller, then link placards. Sneak-right-click with a copied network to connect; empty hand cancels uncollected jobs."), false);
        for (Display display : displays) if (display.phase != Phase.READY)
            player.displayClientMessage(Component.literal(display.sample.getHoverName().getString() + ": " + display.phase.label + " at " + display.pos.toShortString()), false);
    }
    /**
     * Sneaking adds one line per display that is not READY.
     */
    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("Display Storage: " + displays.size() + "/" + MAX_DISPLAYS));
        tooltip.add(Component.literal("Items away or queued: " + pending()));
        if (isPlayerSneaking) for (Display display : displays) if (display.phase != Phase.READY)
            tooltip.add(Component.literal(display.sample.getHoverName().getString() + ": " + display.phase.label));
        return true;
    }
    @Override public void destroy() {
        // Only buffered items are dropped, at the block's centre; items on placards or already
        // shipped stay where they are.
        for (Display display : displays) if (!display.buffer.isEmpty()) Containers.dropItemStack(level, worldPosition.getX()+.5, worldPosition.getY()+.5, worldPosition.getZ()+.5, display.buffer);
        super.destroy();
    }
    /**
     * Each display is saved with position, sample, phase by name and buffer, alongside id and
     * owner.
     */
    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket); tag.putUUID("DisplayId", id); if (owner != null) tag.putUUID("Owner", owner);
        ListTag list = new ListTag(); for (Display display : displays) { CompoundTag d = new CompoundTag(); d.putLong("Pos", display.pos.asLong()); d.put("Sample", display.sample.saveOptional(registries)); d.putString("Phase", display.phase.name()); d.put("Buffer", display.buffer.saveOptional(registries)); list.add(d); } tag.put("Displays", list);
    }
    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // Without DisplayId the random id from construction is kept.
        super.read(tag, registries, clientPacket); if (tag.hasUUID("DisplayId")) id = tag.getUUID("DisplayId"); owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        displays.clear(); ListTag list = tag.getList("Displays", Tag.TAG_COMPOUND);
        // At most 64 entries are read; further saved entries are dropped.
        for (int i = 0; i < Math.min(MAX_DISPLAYS, list.size()); i++) {
            CompoundTag d = list.getCompound(i); Display display = new Display(BlockPos.of(d.getLong("Pos")), ItemStack.parseOptional(registries, d.getCompound("Sample")));
            // An unknown or empty phase name falls back to READY instead of failing the load.
            try { display.phase = Phase.valueOf(d.getString("Phase")); } catch (IllegalArgumentException ignored) { display.phase = Phase.READY; }
            display.buffer = ItemStack.parseOptional(registries, d.getCompound("Buffer")); displays.add(display);
        }
    }
}
