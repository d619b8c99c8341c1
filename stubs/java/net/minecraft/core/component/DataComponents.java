// Stand-in for Minecraft's DataComponents (the real game can't be had here).
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
			b -> b.persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC));
	/**
	 * Plain int codec; vanilla limits the saved value to 1 through 99.
	 */
	public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
			b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
	/**
	 * No stream codec here; vanilla sets one.
	 */
	public static final DataComponentType<JukeboxPlayable> JUKEBOX_PLAYABLE = register("jukebox_playable",
			b -> b.persistent(JukeboxPlayable.CODEC));

	private DataComponents() {}

	private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
				builder.apply(DataComponentType.builder()).build());
	}
}
