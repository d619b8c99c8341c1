// Stand-in for Music Disc Maker's payload type (the real game can't be had here).
package com.kuronami.musicdiscmaker.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ModPayload extends CustomPacketPayload {
}
