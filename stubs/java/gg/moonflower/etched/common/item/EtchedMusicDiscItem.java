// Stand-in for Etched's music disc item (the real game can't be had here).
package gg.moonflower.etched.common.item;

import net.minecraft.world.item.Item;

public class EtchedMusicDiscItem extends Item {
	public EtchedMusicDiscItem(Properties properties) {
		super(properties);
	}
}
