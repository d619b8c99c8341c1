/*
 * Registers the mod's blocks, items, block entities, menus, arm interaction points, display
 * sources and creative tab through deferred registers, and wires its setup and game listeners.
 * Static fields and the static block only create holders and suppliers. The constructor attaches
 * each register to the mod bus so the suppliers run during registry events. Common setup then
 * links the registered objects into Create's lookup tables, and capability registration exposes
 * item handlers on the mod's block entities and on Create placards. Two game-bus listeners hand
 * stored refunds to the payment ledger at server start and when a player logs in.
 */
package com.lorvivik.discjockey;

import com.lorvivik.discjockey.block.ConsoleBlock;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.block.DisplayControllerBlock;
import com.lorvivik.discjockey.block.DisplayControllerBlockEntity;
import com.lorvivik.discjockey.block.DisplayRetrieverBlock;
import com.lorvivik.discjockey.block.TerminalBlock;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import com.lorvivik.discjockey.content.PaymentLedger;
import com.lorvivik.discjockey.content.PlaylistCardItem;
import com.lorvivik.discjockey.content.StationLinkItem;
import com.lorvivik.discjockey.display.DisplayArmPointType;
import com.lorvivik.discjockey.display.DisplayRetrieverMovement;
import com.lorvivik.discjockey.display.DisplayWalls;
import com.lorvivik.discjockey.integration.DjArmPointType;
import com.lorvivik.discjockey.integration.StationDisplaySource;
import com.lorvivik.discjockey.integration.StreamingRecords;
import com.lorvivik.discjockey.menu.PlaylistMenu;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.network.DjPackets;
import com.mojang.logging.LogUtils;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(DiscJockey.ID)
public final class DiscJockey {
    public static final String ID = "discjockey";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    private static final DeferredRegister<ArmInteractionPointType> ARMS = DeferredRegister.create(CreateRegistries.ARM_INTERACTION_POINT_TYPE, ID);
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    private static final DeferredRegister<DisplaySource> DISPLAYS = DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, ID);
    /**
     * Holders are collected here in the static block so common setup can attach every registered
     * source to blocks once the holders are bound.
     */
    private static final List<DeferredHolder<DisplaySource, StationDisplaySource>> DISPLAY_SOURCES = new ArrayList<>();

    public static final DeferredBlock<ConsoleBlock> CONSOLE = BLOCKS.register("dj_console", () -> new ConsoleBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .strength(2.5f)
            .noOcclusion()));
    public static final DeferredBlock<TerminalBlock> TERMINAL = BLOCKS.register("request_terminal", () -> new TerminalBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.GOLD)
            .strength(2.5f)
            .noOcclusion()));
    public static final DeferredBlock<DisplayControllerBlock> DISPLAY_CONTROLLER = BLOCKS.register("display_storage_controller",
            () -> new DisplayControllerBlock(BlockBehaviour.Properties.of().mapColor(MapColor.GOLD).strength(2.5f)));
    public static final DeferredBlock<DisplayRetrieverBlock> DISPLAY_RETRIEVER = BLOCKS.register("display_retriever",
            () -> new DisplayRetrieverBlock(BlockBehaviour.Properties.of().mapColor(MapColor.GOLD).strength(2.5f).noOcclusion()));
    /**
     * The supplier runs lazily during the item registry event, which fires after blocks are
     * registered, so DISPLAY_CONTROLLER.get() is already bound here even though the block field is
     * only declared above.
     */
    public static final DeferredItem<Item> DISPLAY_CONTROLLER_ITEM = ITEMS.register("display_storage_controller",
            () -> new LogisticallyLinkedBlockItem(DISPLAY_CONTROLLER.get(), new Item.Properties()));
    public static final DeferredItem<Item> DISPLAY_RETRIEVER_ITEM = ITEMS.register("display_retriever",
            () -> new BlockItem(DISPLAY_RETRIEVER.get(), new Item.Properties()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayControllerBlockEntity>> DISPLAY_CONTROLLER_ENTITY = ENTITIES.register(
            "display_storage_controller",
            () -> BlockEntityType.Builder.of(DisplayControllerBlockEntity::new, DISPLAY_CONTROLLER.get()).build(null)
    );
    public static final DeferredItem<Item> CONSOLE_ITEM = ITEMS.register("dj_console",
            () -> new LogisticallyLinkedBlockItem(CONSOLE.get(), new Item.Properties()));
    public static final DeferredItem<Item> TERMINAL_ITEM = ITEMS.register("request_terminal",
            () -> new BlockItem(TERMINAL.get(), new Item.Properties()));
    public static final DeferredItem<PlaylistCardItem> PLAYLIST = ITEMS.register("playlist_card",
            () -> new PlaylistCardItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<StationLinkItem> LINK = ITEMS.register("station_link",
            () -> new StationLinkItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConsoleBlockEntity>> CONSOLE_ENTITY = ENTITIES.register("dj_console",
            () -> BlockEntityType.Builder.of(ConsoleBlockEntity::new, CONSOLE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TerminalBlockEntity>> TERMINAL_ENTITY = ENTITIES.register("request_terminal",
            () -> BlockEntityType.Builder.of(TerminalBlockEntity::new, TERMINAL.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<StationMenu>> STATION_MENU = MENUS.register("station",
            () -> IMenuTypeExtension.create(StationMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PlaylistMenu>> PLAYLIST_MENU = MENUS.register("playlist",
            () -> IMenuTypeExtension.create(PlaylistMenu::new));

    static {
        // Arm interaction point types are registered under the ids console and display_wall in
        // Create's arm point registry.
        ARMS.register("console", DjArmPointType::new);
        ARMS.register("display_wall", DisplayArmPointType::new);
        // One display source per station reading
        for (var reading : StationDisplaySource.Reading.values()) {
            DISPLAY_SOURCES.add(DISPLAYS.register(reading.name().toLowerCase(Locale.ROOT),
                    () -> new StationDisplaySource(reading)));
        }
        // The icon and item list are suppliers evaluated when the tab is built or shown, after
        // items exist; the accept calls set the order in which the items appear.
        TABS.register("main", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.discjockey"))
                .icon(() -> new ItemStack(CONSOLE_ITEM.get()))
                .displayItems((parameters, output) -> {
                    output.accept(CONSOLE_ITEM.get());
                    output.accept(TERMINAL_ITEM.get());
                    output.accept(PLAYLIST.get());
                    output.accept(LINK.get());
                    output.accept(DISPLAY_CONTROLLER_ITEM.get());
                    output.accept(DISPLAY_RETRIEVER_ITEM.get());
                }).build());
    }

    /**
     * Static registration above has already run during class initialisation. Every register must
     * be attached to the bus here, before registry events fire, or its holders stay unbound and
     * get() fails.
     */
    public DiscJockey(IEventBus bus, ModContainer container) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        ARMS.register(bus);
        DISPLAYS.register(bus);
        // enqueueWork defers this block to the main thread, because common setup handlers run in
        // parallel and these shared registries are mutated here.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            StreamingRecords.register();
            MovementBehaviour.REGISTRY.register(DISPLAY_RETRIEVER.get(), new DisplayRetrieverMovement());
            // Each station display source is added for both the console and the terminal, so
            // either block offers every reading as a display link source.
            DISPLAY_SOURCES.forEach(source -> {
                DisplaySource.BY_BLOCK.add(CONSOLE.get(), source.get());
                DisplaySource.BY_BLOCK.add(TERMINAL.get(), source.get());
            });
        }));
        bus.addListener(this::capabilities);
        bus.addListener(DjPackets::register);
        // A SERVER config is loaded per world, so DjConfig values are only readable once a server
        // is running.
        container.registerConfig(ModConfig.Type.SERVER, DjConfig.SPEC);
        // These listeners go on the game bus rather than the mod bus, because server start and
        // player login are game events.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) ->
                PaymentLedger.get(event.getServer()).flushBankRefunds());
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            // The pattern match narrows the entity to ServerPlayer so the player's server can be
            // reached for its ledger.
            if (event.getEntity() instanceof ServerPlayer player) {
                PaymentLedger.get(player.server).deliverRefunds(player);
            }
        });
    }

    /**
     * The console exposes the item handler of its records field for the given side, while the
     * controller answers through its own automation(side). Every Create placard gets a handler
     * from DisplayWalls, whatever side is asked.
     */
    private void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, CONSOLE_ENTITY.get(),
                (be, side) -> be.records.automation(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, DISPLAY_CONTROLLER_ENTITY.get(),
                (be, side) -> be.automation(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AllBlockEntityTypes.PLACARD.get(),
                (be, side) -> DisplayWalls.handler(be));
    }

    /**
     * Builds an id in this mod's namespace; for example id("station") gives discjockey:station.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
