// Stand-in for Create's AllBlockEntityTypes (the real game can't be had here).
package com.simibubi.create;

import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Builds each type from only its factory and valid block through a plain DeferredRegister; Create
 * builds these with Registrate and also attaches their renderers, which these types lack here.
 */
public final class AllBlockEntityTypes {
	private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Create.ID);

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlazeBurnerBlockEntity>> HEATER = TYPES.register("blaze_heater",
			() -> BlockEntityType.Builder.of((pos, state) -> new BlazeBurnerBlockEntity(AllBlockEntityTypes.HEATER.get(), pos, state),
					AllBlocks.BLAZE_BURNER.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlacardBlockEntity>> PLACARD = TYPES.register("placard",
			() -> BlockEntityType.Builder.of((pos, state) -> new PlacardBlockEntity(AllBlockEntityTypes.PLACARD.get(), pos, state),
					AllBlocks.PLACARD.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PackagerBlockEntity>> PACKAGER = TYPES.register("packager",
			() -> BlockEntityType.Builder.of((pos, state) -> new PackagerBlockEntity(AllBlockEntityTypes.PACKAGER.get(), pos, state),
					AllBlocks.PACKAGER.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PackagerLinkBlockEntity>> PACKAGER_LINK = TYPES.register("packager_link",
			() -> BlockEntityType.Builder.of((pos, state) -> new PackagerLinkBlockEntity(AllBlockEntityTypes.PACKAGER_LINK.get(), pos, state),
					AllBlocks.STOCK_LINK.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ArmBlockEntity>> MECHANICAL_ARM = TYPES.register("mechanical_arm",
			() -> BlockEntityType.Builder.of((pos, state) -> new ArmBlockEntity(AllBlockEntityTypes.MECHANICAL_ARM.get(), pos, state),
					AllBlocks.MECHANICAL_ARM.get()).build(null));

	static void register(IEventBus modEventBus) {
		TYPES.register(modEventBus);
	}

	private AllBlockEntityTypes() {
	}
}
