/*
 * Keeps a request terminal linked to one DJ console, identified by dimension and position plus a
 * station UUID, and mirrors that console's state into cached fields that the client can read. On
 * the server, tick runs every ten game ticks: it calls resolve, refills the cached signal, venue,
 * status, current and next song and queue figures, and pushes a block update only when those
 * values changed. resolveForDisplay lets client-side goggle tooltips read the console directly
 * when it is visible. mayPair and open gate pairing and menu access. The link, owner and cached
 * feedback are saved to NBT, and the same tag is sent to clients.
 */
package com.lorvivik.discjockey.block;

import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.integration.StationInformation;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.playback.StationFeedback;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class TerminalBlockEntity extends BlockEntity implements MenuProvider, IHaveGoggleInformation {
	/**
	 * The position alone is not enough to link: resolve also requires the console there to carry a
	 * stationId equal to stationId, so a different console placed on the same spot is not
	 * accepted.
	 */
	public GlobalPos station;
	public UUID stationId;
	public UUID owner;
	public StationFeedback signal = StationFeedback.CLOSED;
	/**
	 * Game-time deadline copied from the console's field of the same name while linked; reset to 0
	 * when the console cannot be reached.
	 */
	public long requestPulseUntil;
	/**
	 * These defaults are the same strings tick writes for an unpaired terminal, so a new terminal
	 * and a reset one look identical.
	 */
	public String cachedVenue = "", cachedStatus = "Unpaired terminal.", cachedNow = "None", cachedNext = "None";
	public int cachedQueue, cachedLimit;

	/**
	 * Server only, and only when game time is a multiple of 10 (tick 1230 runs, 1235 returns), so
	 * the console is polled twice a second.
	 */
	public void tick() {
		if (this.level == null || this.level.isClientSide || this.level.getGameTime() % 10L != 0L)
			return;
		// Snapshot of the client-visible fields taken before any change, compared at the end so
		// clients get a packet only when something they show actually changed.
		CompoundTag before = feedbackTag();
		var be = resolve();
		if (be == null) {
			// No station at all means CLOSED; a station that is set but cannot be resolved
			// (unloaded chunk, missing console, mismatched id) means ERROR. cachedVenue is left
			// holding the last known name.
			this.signal = this.station == null ? StationFeedback.CLOSED : StationFeedback.ERROR;
			this.cachedStatus = this.station == null ? "Unpaired terminal."
					: "Linked DJ is unavailable. Its chunk must be loaded.";
			this.cachedNext = "None";
			this.cachedNow = "None";
			this.cachedLimit = this.cachedQueue = 0;
			this.requestPulseUntil = 0;
		} else {
			this.signal = StationFeedback.terminal(be);
			this.cachedVenue = be.settings.name;
			// Status priority: closed requests (public requests off or disabled) first, then any
			// setup problem, then a full queue, then the playback status. For example, with a
			// limit of 5 and 5 queued entries the status reads "Request queue is full.".
			this.cachedStatus = be.settings.publicRequests && !be.requestsDisabled()
					? (!be.setupProblem().isEmpty() ? be.setupProblem()
							: be.requests.queue.size() >= be.settings.requestLimit() ? "Request queue is full."
									: be.playback.status)
					: "Public requests are closed.";
			// Titles are flattened to plain strings so they fit in the feedback NBT and reach
			// clients without the console being loaded there.
			this.cachedNow = be.playback.current().isEmpty() ? "None" : Records.title(be.getLevel().registryAccess(),
					be.playback.current()).getString();
			ItemStack next = be.playback.nextSong();
			this.cachedNext = next.isEmpty() ? "None"
					: Records.title(be.getLevel().registryAccess(), next).getString();
			this.cachedQueue = be.requests.queue.size();
			this.cachedLimit = be.settings.requestLimit();
			this.requestPulseUntil = be.requestPulseUntil;
		}
		// Tag equality compares every key of feedbackTag, so adding a new cached field there is
		// enough to have its changes synced.
		if (!before.equals(feedbackTag()))
			notifyUpdate();
	}

	/**
	 * Collects the client-visible fields; used both for change detection in tick and as the
	 * "Feedback" compound in saved and synced data.
	 */
	private CompoundTag feedbackTag() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Signal", this.signal.name());
		tag.putLong("RequestPulse", this.requestPulseUntil);
		tag.putString("Venue", this.cachedVenue);
		tag.putString("Status", this.cachedStatus);
		tag.putString("Now", this.cachedNow);
		tag.putString("Next", this.cachedNext);
		tag.putInt("Queue", this.cachedQueue);
		tag.putInt("Limit", this.cachedLimit);
		return tag;
	}

	public TerminalBlockEntity(BlockPos pos, BlockState state) {
		super(DiscJockey.TERMINAL_ENTITY.get(), pos, state);
	}

	/**
	 * Server-side lookup. Returns null when unlinked, when there is no server (client level), when
	 * the target dimension is absent or when the position is not loaded, so an unloaded console
	 * reads as unavailable.
	 */
	public ConsoleBlockEntity resolve() {
		if (this.station == null || this.stationId == null || this.level == null
				|| this.level.getServer() == null)
			return null;
		ServerLevel target = this.level.getServer().getLevel(this.station.dimension());
		if (target == null || !target.isLoaded(this.station.pos()))
			return null;
		return target.getBlockEntity(this.station.pos()) instanceof ConsoleBlockEntity be
				&& be.stationId.equals(this.stationId) ? be : null;
	}

	/**
	 * On the client only the current dimension's loaded chunks are visible, so a console in
	 * another dimension or an unloaded chunk gives null here. On the server this is the same as
	 * resolve.
	 */
	public ConsoleBlockEntity resolveForDisplay() {
		if (this.level != null && this.level.isClientSide)
			return this.station == null || this.stationId == null || !this.level.dimension().equals(this.station.dimension()) || !this.level.hasChunkAt(this.station.pos()) ? null
					: this.level.getBlockEntity(this.station.pos()) instanceof ConsoleBlockEntity be && be.stationId.equals(this.stationId) ? be : null;
		return resolve();
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		ConsoleBlockEntity be = resolveForDisplay();
		// When the console is not reachable, the tooltip falls back to the terminal's own cached
		// feedback.
		return be != null ? StationInformation.goggles(be, tooltip, isPlayerSneaking) : StationInformation.terminalGoggles(this, tooltip);
	}

	/**
	 * setChanged marks the entity for saving; on the server, sendBlockUpdated with UPDATE_CLIENTS
	 * makes clients receive getUpdatePacket, which carries getUpdateTag.
	 */
	public void notifyUpdate() {
		setChanged();
		if (this.level != null && !this.level.isClientSide)
			this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
	}

	@Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
	/**
	 * The full saved data, Feedback compound included, is what clients receive, so loadAdditional
	 * on the client restores the cached status fields.
	 */
	@Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

	/**
	 * Unlinked: allowed for an unclaimed terminal, its owner, or permission level 2. Linked and
	 * reachable: the console's canManage decides. Linked but unreachable: only permission level 2.
	 */
	public boolean mayPair(Player player) {
		var linked = resolve();
		if (this.station == null || this.stationId == null)
			return this.owner == null || this.owner.equals(player.getUUID()) || player.hasPermissions(2);
		return linked != null ? linked.settings.canManage(player) : player.hasPermissions(2);
	}

	/**
	 * The menu opens only while the console resolves; otherwise the player gets the hint in the
	 * action bar (second argument true).
	 */
	public void open(ServerPlayer player) {
		ConsoleBlockEntity be = resolve();
		if (be == null) {
			player.displayClientMessage(Component.literal(
					"Use a Station Link to pair this terminal. The DJ's chunk must be loaded."),
					true);
			return;
		}
		player.openMenu(this);
	}

	@Override
	public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
		// The position, the false flag and the menu's data tag are written here; the same false
		// constant is passed to StationMenu in createMenu.
		buffer.writeBlockPos(this.worldPosition);
		buffer.writeBoolean(false);
		buffer.writeNbt(((StationMenu) menu).data);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// The station is stored as a dimension id string plus a packed long position, and both are
		// left out when there is no link.
		if (this.station != null) {
			tag.putString("Dimension", this.station.dimension().location().toString());
			tag.putLong("Position", this.station.pos().asLong());
		}
		if (this.stationId != null)
			tag.putUUID("Station", this.stationId);
		if (this.owner != null)
			tag.putUUID("Owner", this.owner);
		tag.put("Feedback", feedbackTag());
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		var location = ResourceLocation.tryParse(tag.getString("Dimension"));
		// The link is restored only when the dimension id parses and a Position entry exists;
		// otherwise station is null and the terminal counts as unpaired.
		this.station = location == null || !tag.contains("Position") ? null : GlobalPos.of(
				ResourceKey.create(Registries.DIMENSION, location),
				BlockPos.of(tag.getLong("Position")));
		this.stationId = tag.hasUUID("Station") ? tag.getUUID("Station") : null;
		this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
		// getCompound yields an empty tag when "Feedback" is missing. The status and song strings
		// then fall back to the unpaired defaults through the contains checks, and the numbers
		// read 0.
		CompoundTag feedback = tag.getCompound("Feedback");
		this.signal = StationFeedback.read(feedback.getString("Signal"));
		this.requestPulseUntil = feedback.getLong("RequestPulse");
		this.cachedVenue = feedback.getString("Venue");
		this.cachedStatus = feedback.contains("Status") ? feedback.getString("Status") : "Unpaired terminal.";
		this.cachedNow = feedback.contains("Now") ? feedback.getString("Now") : "None";
		this.cachedNext = feedback.contains("Next") ? feedback.getString("Next") : "None";
		this.cachedQueue = feedback.getInt("Queue");
		this.cachedLimit = feedback.getInt("Limit");
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.discjockey.request_terminal");
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
		// The console passed in is whatever resolve returns at the moment the menu is created.
		return new StationMenu(id, inv, resolve(), this.worldPosition, false);
	}
}
