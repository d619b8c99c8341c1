// Stand-in for Minecraft's JukeboxBlockEntity (the real game can't be had here).
package net.minecraft.world.level.block.entity;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
	public static final String SONG_ITEM_TAG_ID = "RecordItem";
	public static final String TICKS_SINCE_SONG_STARTED_TAG_ID = "ticks_since_song_started";

	/** Glue standing in for other mods' hooks into the jukebox: told of every record set into one. */
	public static final List<BiConsumer<JukeboxBlockEntity, ItemStack>> ITEM_HOOKS = new CopyOnWriteArrayList<>();

	private ItemStack item = ItemStack.EMPTY;
	private final JukeboxSongPlayer jukeboxSongPlayer;

	public JukeboxBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.JUKEBOX, pos, state);
		this.jukeboxSongPlayer = new JukeboxSongPlayer(this::onSongChanged, pos);
	}

	public JukeboxSongPlayer getSongPlayer() { return jukeboxSongPlayer; }

	public void onSongChanged() {
		if (level != null) level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
		setChanged();
	}

	private void notifyItemChangedInJukebox(boolean hasRecord) {
		if (level == null) return;
		// Unlike Minecraft, no block-change game event is fired after the state update.
		if (level.getBlockState(getBlockPos()) == getBlockState()) {
			level.setBlock(getBlockPos(), getBlockState().setValue(JukeboxBlock.HAS_RECORD, hasRecord), 2);
		}
		// The stand-in client view copies the record from the update tag.
		if (!level.isClientSide) level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 2);
		setChanged();
	}

	public void popOutTheItem() {
		if (level == null || level.isClientSide) return;
		BlockPos pos = getBlockPos();
		ItemStack stack = getTheItem();
		if (stack.isEmpty()) return;
		removeTheItem();
		// Unlike Minecraft, this stub puts the ejected record exactly above the centre, with no
		// random offset.
		ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.01, pos.getZ() + 0.5, stack.copy());
		entity.setDefaultPickUpDelay();
		level.addFreshEntity(entity);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, JukeboxBlockEntity jukebox) {
		jukebox.jukeboxSongPlayer.tick(level, state);
	}

	public int getComparatorOutput() {
		if (level == null) return 0;
		return JukeboxSong.fromStack(level.registryAccess(), item).map(Holder::value).map(JukeboxSong::comparatorOutput).orElse(0);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		item = tag.contains(SONG_ITEM_TAG_ID) ? ItemStack.parseOptional(registries, tag.getCompound(SONG_ITEM_TAG_ID)) : ItemStack.EMPTY;
		if (tag.contains(TICKS_SINCE_SONG_STARTED_TAG_ID)) {
			long ticks = tag.getLong(TICKS_SINCE_SONG_STARTED_TAG_ID);
			JukeboxSong.fromStack(registries, item).ifPresent(song -> jukeboxSongPlayer.setSongWithoutPlaying(song, ticks));
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		if (!getTheItem().isEmpty()) tag.put(SONG_ITEM_TAG_ID, getTheItem().saveOptional(registries));
		if (jukeboxSongPlayer.getSong() != null) tag.putLong(TICKS_SINCE_SONG_STARTED_TAG_ID, jukeboxSongPlayer.getTicksSinceSongStarted());
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveCustomOnly(registries); }

	public ItemStack getTheItem() { return item; }

	public ItemStack splitTheItem(int amount) {
		ItemStack out = item;
		setTheItem(ItemStack.EMPTY);
		return out;
	}

	public ItemStack removeTheItem() { return splitTheItem(getMaxStackSize()); }

	public void setTheItem(ItemStack stack) {
		this.item = stack;
		// Unlike Minecraft, which reads the level without a check, this stub stores the item and
		// returns early when no level is set.
		if (level == null) return;
		ITEM_HOOKS.forEach(hook -> hook.accept(this, stack));
		boolean hasRecord = !item.isEmpty();
		Optional<Holder<JukeboxSong>> song = JukeboxSong.fromStack(level.registryAccess(), item);
		notifyItemChangedInJukebox(hasRecord);
		if (hasRecord && song.isPresent()) jukeboxSongPlayer.play(level, song.get());
		else jukeboxSongPlayer.stop(level, getBlockState());
	}

	public void tryForcePlaySong() {
		if (level == null) return;
		JukeboxSong.fromStack(level.registryAccess(), getTheItem()).ifPresent(song -> jukeboxSongPlayer.play(level, song));
	}

	public int getMaxStackSize() { return 1; }

	public boolean isEmpty() { return item.isEmpty(); }

	public void clearContent() { setTheItem(ItemStack.EMPTY); }
}
