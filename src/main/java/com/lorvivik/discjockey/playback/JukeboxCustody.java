package com.lorvivik.discjockey.playback;

import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Custody lock on a jukebox: an owner locks it for the station console at {@code consolePos}.
 */
public interface JukeboxCustody {
	/**
	 * The discjockey$ prefix keeps these names from clashing with methods on implementing classes.
	 */
	void discjockey$lock(UUID owner, BlockPos consolePos);
	void discjockey$unlock();

	BlockPos discjockey$consolePos();
	boolean discjockey$locked();
	boolean discjockey$ownedBy(UUID owner);
}
