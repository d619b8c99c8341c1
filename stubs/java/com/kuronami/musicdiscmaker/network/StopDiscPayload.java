// Stand-in for Music Disc Maker's stop payload (the real game can't be had here).
package com.kuronami.musicdiscmaker.network;

import com.kuronami.musicdiscmaker.MusicDiscMaker;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StopDiscPayload(BlockPos pos) implements ModPayload {
	public static final Type<StopDiscPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MusicDiscMaker.MOD_ID, "stop_disc"));
	public static final StreamCodec<RegistryFriendlyByteBuf, StopDiscPayload> CODEC =
			StreamCodec.composite(BlockPos.STREAM_CODEC, StopDiscPayload::pos, StopDiscPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
