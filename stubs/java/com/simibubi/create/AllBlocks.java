// Stand-in for Create's AllBlocks (the real game can't be had here).
package com.simibubi.create;

import com.simibubi.create.content.decoration.placard.PlacardBlock;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlock;
import com.simibubi.create.content.logistics.packager.PackagerBlock;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Gives each block only a strength and noOcclusion; Create's own entries, built with Registrate,
 * also set further properties such as map colours.
 */
public final class AllBlocks {
	private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Create.ID);

	public static final DeferredBlock<BlazeBurnerBlock> BLAZE_BURNER = BLOCKS.register("blaze_burner",
			() -> new BlazeBurnerBlock(BlockBehaviour.Properties.of().strength(1.5f).noOcclusion()));
	public static final DeferredBlock<PlacardBlock> PLACARD = BLOCKS.register("placard",
			() -> new PlacardBlock(BlockBehaviour.Properties.of().strength(0.5f).noOcclusion()));
	public static final DeferredBlock<PackagerBlock> PACKAGER = BLOCKS.register("packager",
			() -> new PackagerBlock(BlockBehaviour.Properties.of().strength(1.5f).noOcclusion()));
	public static final DeferredBlock<PackagerLinkBlock> STOCK_LINK = BLOCKS.register("stock_link",
			() -> new PackagerLinkBlock(BlockBehaviour.Properties.of().strength(1.0f).noOcclusion()));
	public static final DeferredBlock<ArmBlock> MECHANICAL_ARM = BLOCKS.register("mechanical_arm",
			() -> new ArmBlock(BlockBehaviour.Properties.of().strength(1.5f).noOcclusion()));

	static void register(IEventBus modEventBus) {
		BLOCKS.register(modEventBus);
	}

	private AllBlocks() {
	}
}
