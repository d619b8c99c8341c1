// Stand-in for Etched's block music packet (the real game can't be had here).
package gg.moonflower.etched.common.network.play;

import gg.moonflower.etched.core.Etched;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ClientboundPlayBlockMusicPacket(ItemStack record, BlockPos pos, UUID entity) implements CustomPacketPayload {
	public static final Type<ClientboundPlayBlockMusicPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath(Etched.MOD_ID, "play_block_music"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundPlayBlockMusicPacket> CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeNbt((CompoundTag) packet.record.saveOptional(buf.registryAccess()));
				buf.writeBlockPos(packet.pos);
				buf.writeBoolean(packet.entity != null);
				if (packet.entity != null) buf.writeUUID(packet.entity);
			},
			buf -> new ClientboundPlayBlockMusicPacket(ItemStack.parseOptional(buf.registryAccess(), buf.readNbt()),
					buf.readBlockPos(), buf.readBoolean() ? buf.readUUID() : null));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
