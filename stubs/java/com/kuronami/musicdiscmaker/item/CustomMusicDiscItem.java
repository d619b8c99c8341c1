// Stand-in for Music Disc Maker's disc item (the real game can't be had here).
package com.kuronami.musicdiscmaker.item;

import net.minecraft.world.item.Item;

public class CustomMusicDiscItem extends Item {
	public CustomMusicDiscItem(Properties properties) {
		super(properties);
	}
}
