// Stand-in for Minecraft's Items (the real game can't be had here).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	public static final Item JUKEBOX = registerBlock("jukebox", Blocks.JUKEBOX);
	public static final Item REDSTONE_BLOCK = registerBlock("redstone_block", Blocks.REDSTONE_BLOCK);
	public static final Item STICK = register("stick", new Item(new Item.Properties()));
	public static final Item PAPER = register("paper", new Item(new Item.Properties()));
	public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
	public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
	// Lengths in seconds and comparator outputs as in the game's data.
	public static final Item MUSIC_DISC_13 = disc("13", 178, 1);
	public static final Item MUSIC_DISC_CAT = disc("cat", 185, 2);
	public static final Item MUSIC_DISC_BLOCKS = disc("blocks", 345, 3);
	public static final Item MUSIC_DISC_CHIRP = disc("chirp", 185, 4);
	public static final Item MUSIC_DISC_CREATOR = disc("creator", 176, 12);
	public static final Item MUSIC_DISC_CREATOR_MUSIC_BOX = disc("creator_music_box", 73, 11);
	public static final Item MUSIC_DISC_FAR = disc("far", 174, 5);
	public static final Item MUSIC_DISC_MALL = disc("mall", 197, 6);
	public static final Item MUSIC_DISC_MELLOHI = disc("mellohi", 96, 7);
	public static final Item MUSIC_DISC_STAL = disc("stal", 150, 8);
	public static final Item MUSIC_DISC_STRAD = disc("strad", 188, 9);
	public static final Item MUSIC_DISC_WARD = disc("ward", 251, 10);
	public static final Item MUSIC_DISC_11 = disc("11", 71, 11);
	public static final Item MUSIC_DISC_WAIT = disc("wait", 238, 12);
	public static final Item MUSIC_DISC_OTHERSIDE = disc("otherside", 195, 14);
	public static final Item MUSIC_DISC_RELIC = disc("relic", 218, 14);
	public static final Item MUSIC_DISC_5 = disc("5", 178, 15);
	public static final Item MUSIC_DISC_PIGSTEP = disc("pigstep", 149, 13);
	public static final Item MUSIC_DISC_PRECIPICE = disc("precipice", 299, 13);

	private Items() {
	}

	public static void bootstrap() {
	}

	private static Item register(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
	}

	private static Item registerBlock(String name, Block block) {
		return register(name, new BlockItem(block, new Item.Properties()));
	}

	/**
	 * Songs go into a static registry here; in the game jukebox songs form a data-driven registry
	 * read from each world's data, and the sound holder refers to a registered sound event rather
	 * than a direct one.
	 */
	private static Item disc(String name, int seconds, int comparator) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		Holder<SoundEvent> sound = Holder.direct(SoundEvent.createVariableRangeEvent(
				ResourceLocation.withDefaultNamespace("music_disc." + name)));
		Registry.register(BuiltInRegistries.JUKEBOX_SONG, id, new JukeboxSong(sound,
				Component.translatable("jukebox_song.minecraft." + name), seconds, comparator));
		return register("music_disc_" + name, new Item(new Item.Properties().stacksTo(1)
				.component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG, id)))));
	}
}
