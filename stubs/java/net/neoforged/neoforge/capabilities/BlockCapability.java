// Stand-in for NeoForge's BlockCapability (the real game can't be had here).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
	private final ResourceLocation name;
	private final Class<T> typeClass;
	private final Class<C> contextClass;
	private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> providers = new IdentityHashMap<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>>();

	private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		this.name = name;
		this.typeClass = typeClass;
		this.contextClass = contextClass;
	}

	/**
	 * Each call builds a new capability here. NeoForge instead hands back the one already made for
	 * that name, so two calls with one name here give two separate capabilities.
	 */
	public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		return new BlockCapability<>(name, typeClass, contextClass);
	}

	public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Direction.class);
	}

	public ResourceLocation name() { return name; }

	public Class<T> typeClass() { return typeClass; }

	public Class<C> contextClass() { return contextClass; }

	@SuppressWarnings("unchecked")
	synchronized <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
		providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
	}

	public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
		if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
		if (blockEntity == null || blockEntity.isRemoved()) return null;
		List<ICapabilityProvider<BlockEntity, C, T>> list;
		synchronized (this) {
			List<ICapabilityProvider<BlockEntity, C, T>> registered = providers.get(blockEntity.getType());
			if (registered == null) return null;
			list = new ArrayList<>(registered);
		}
		for (ICapabilityProvider<BlockEntity, C, T> provider : list) {
			T found = provider.getCapability(blockEntity, context);
			if (found != null) return found;
		}
		return null;
	}
}
