// Stand-in for Music Disc Maker's jukebox controller (the real game can't be had here).
package com.kuronami.musicdiscmaker.event;

import com.kuronami.musicdiscmaker.MusicDiscMaker;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class JukeboxDiscController {
	private static final Map<Level, Map<BlockPos, ItemStack>> STREAMING = new WeakHashMap<>();

	public static void onContentChanged(Level level, BlockPos pos, ItemStack stack) {
		Map<BlockPos, ItemStack> streams = STREAMING.computeIfAbsent(level, ignored -> new HashMap<>());
		var track = stack.isEmpty() ? null : stack.get(MusicDiscMaker.CUSTOM_TRACK.get());
		if (track == null || track.isEmpty()) streams.remove(pos);
		else streams.put(pos.immutable(), stack.copy());
	}

	public static ItemStack streaming(Level level, BlockPos pos) {
		return STREAMING.getOrDefault(level, Map.of()).getOrDefault(pos, ItemStack.EMPTY);
	}

	private JukeboxDiscController() {
	}
}
