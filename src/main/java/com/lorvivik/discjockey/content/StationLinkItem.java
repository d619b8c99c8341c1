/*
 * Tool item that remembers selections in its custom data and applies them when used on blocks,
 * with all changes made on the server. Using it on a display controller selects that controller. A
 * later use on a Create placard then links the placard through it, or unlinks it when sneaking.
 * Using it on a DJ console selects the station, and a later use on a request terminal pairs the
 * terminal with it. Using it on any other block with a logistics link copies that network, which a
 * sneaking use on a controller or console then applies. Sneak-using it in the air clears
 * everything.
 */
package com.lorvivik.discjockey.content;

import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.block.DisplayControllerBlockEntity;
import com.lorvivik.discjockey.block.TerminalBlockEntity;
import com.simibubi.create.Create;
import com.simibubi.create.content.decoration.placard.PlacardBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class StationLinkItem extends Item {
    public StationLinkItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // Without a player there is no one to check permissions for, so the use fails.
        if (player == null) return InteractionResult.FAIL;
        // The client only reports success; every check and change happens on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        // A copy is edited, then written back with stack.set.
        CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

        if (level.getBlockEntity(pos) instanceof DisplayControllerBlockEntity c) {
            if (!c.mayManage(player)) {
                player.displayClientMessage(
                        Component.literal("Only this controller's owner or an operator can link it."),
                        true);
                return InteractionResult.SUCCESS;
            }
            // Sneaking connects the network only when one was copied; otherwise the use falls
            // through to selecting the controller.
            if (player.isShiftKeyDown() && t.hasUUID("Network")) {
                // Needs admin rights on the copied network, not only on the controller.
                if (!Create.LOGISTICS.mayAdministrate(t.getUUID("Network"), player))
                    return InteractionResult.FAIL;
                // A nonzero pending count blocks the change, matching the message asking for all
                // items to be returned.
                if (c.pending() != 0) {
                    player.displayClientMessage(
                            Component.literal("Return all items before changing this wall's network."),
                            true);
                    return InteractionResult.SUCCESS;
                }
                c.behaviour.freqId = t.getUUID("Network");
                c.notifyUpdate();
                player.displayClientMessage(Component.literal("Display wall connected to the logistics network."), true);
            } else {
                // Controller selection uses its own Display keys, so it doesn't overwrite a DJ
                // selection stored under Dimension, Position and Station.
                t.putString("DisplayDimension", level.dimension().location().toString());
                t.putLong("DisplayPosition", pos.asLong());
                t.putUUID("DisplayId", c.id);
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
                player.displayClientMessage(Component.literal(
                        "Controller selected. Link filled Create placards; sneak-use to unlink."), true);
            }
            return InteractionResult.SUCCESS;
        }

        // A placard is handled only once a controller is selected; otherwise the use falls through
        // to the checks below.
        if (level.getBlockEntity(pos) instanceof PlacardBlockEntity placard
                && t.hasUUID("DisplayId")) {
            // Controllers link only placards in their own dimension; otherwise the use fails with
            // no message.
            if (!level.dimension().location().toString().equals(t.getString("DisplayDimension")))
                return InteractionResult.FAIL;
            var controllerPos = BlockPos.of(t.getLong("DisplayPosition"));
            // Checked before getBlockEntity, so an unloaded controller gets a clear message.
            if (!level.isLoaded(controllerPos)) {
                player.displayClientMessage(Component.literal(
                        "The selected controller's chunk is unloaded. Load it, then try again."), true);
                return InteractionResult.SUCCESS;
            }
            // Matching the stored id catches a controller that was broken and replaced at the same
            // position.
            if (level.getBlockEntity(controllerPos) instanceof DisplayControllerBlockEntity c
                    && c.id.equals(t.getUUID("DisplayId"))) {
                if (!c.mayManage(player)) {
                    player.displayClientMessage(
                            Component.literal("Only this controller's owner or an operator can link its displays."),
                            true);
                    return InteractionResult.SUCCESS;
                }
                // Sneaking passes true to link, and link's returned text is shown as is.
                player.displayClientMessage(Component.literal(c.link(placard, player.isShiftKeyDown())), true);
            } else {
                player.displayClientMessage(Component.literal(
                        "The selected controller was removed or replaced. Right-click the current controller with this Station Link first."), true);
            }
            return InteractionResult.SUCCESS;
        }

        if (level.getBlockEntity(pos) instanceof ConsoleBlockEntity be) {
            if (!be.settings.canManage(player)) {
                player.displayClientMessage(
                        Component.literal("Only the venue owner or a trusted manager can link this DJ."), true);
                return InteractionResult.SUCCESS;
            }
            // Same network flow as for the controller, but a missing admin right gets a message
            // here.
            if (player.isShiftKeyDown() && t.hasUUID("Network")) {
                if (!Create.LOGISTICS.mayAdministrate(t.getUUID("Network"), player)) {
                    player.displayClientMessage(
                            Component.literal("You cannot administer that logistics network."), true);
                    return InteractionResult.SUCCESS;
                }
                // Changing networks while deliveries are outstanding is refused.
                if (!be.logistics.deliveries().isEmpty()) {
                    player.displayClientMessage(
                            Component.literal("Wait for outstanding deliveries before changing networks."), true);
                    return InteractionResult.SUCCESS;
                }
                be.behaviour.freqId = t.getUUID("Network");
                // Besides setting the frequency, the console's settings flag turns network use on.
                be.settings.network = true;
                be.notifyUpdate();
                player.displayClientMessage(Component.literal("DJ connected to the Create logistics network."), true);
            } else {
                // Stores the console's dimension, position and station id, so a terminal can find
                // and verify it later, even from another dimension.
                t.putString("Dimension", level.dimension().location().toString());
                t.putLong("Position", pos.asLong());
                t.putUUID("Station", be.stationId);
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
                player.displayClientMessage(Component.literal(
                        "DJ selected. Right-click each request terminal to pair it."), true);
            }
            return InteractionResult.SUCCESS;
        }

        if (level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            // The terminal must accept this player, and a DJ must already have been selected.
            if (!terminal.mayPair(player) || !t.hasUUID("Station")) {
                player.displayClientMessage(
                        Component.literal("Select your DJ first, and own this terminal."), true);
                return InteractionResult.SUCCESS;
            }
            // tryParse returns null for a malformed id, which is reported as invalid data.
            ResourceLocation dim = ResourceLocation.tryParse(t.getString("Dimension"));
            if (dim == null || !t.contains("Position")) {
                player.displayClientMessage(Component.literal(
                        "This Station Link has invalid data. Sneak-right-click air to clear it."), true);
                return InteractionResult.SUCCESS;
            }
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dim);
            // getLevel returns null if that dimension doesn't exist on this server.
            ServerLevel station = level.getServer().getLevel(key);
            BlockPos stationPos = BlockPos.of(t.getLong("Position"));
            // Conditions are checked in order: the dimension exists, the chunk is loaded, a
            // console is still there, it has the same station id, and the player may still manage
            // it.
            if (station == null || !station.isLoaded(stationPos)
                    || !(station.getBlockEntity(stationPos) instanceof ConsoleBlockEntity console)
                    || !console.stationId.equals(t.getUUID("Station"))
                    || !console.settings.canManage(player)) {
                player.displayClientMessage(
                        Component.literal("The selected DJ is unavailable or is not yours."), true);
                return InteractionResult.SUCCESS;
            }
            // Pairing makes the pairing player the terminal's owner and stores both the console's
            // position and its station id.
            terminal.owner = player.getUUID();
            terminal.station = GlobalPos.of(key, stationPos);
            terminal.stationId = console.stationId;
            terminal.notifyUpdate();
            player.displayClientMessage(Component.literal(
                    "Request terminal paired with " + console.settings.name + "."), true);
            return InteractionResult.SUCCESS;
        }

        // Fallback for any block with a logistics link the player may administer, reached only
        // when none of the blocks above matched.
        var behaviour = BlockEntityBehaviour.get(level, pos,
                LogisticallyLinkedBehaviour.TYPE);
        if (behaviour != null && behaviour.mayAdministrate(player)) {
            t.putUUID("Network", behaviour.freqId);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
            player.displayClientMessage(Component.literal(
                    "Network copied. Sneak-right-click your DJ Console to connect it."), true);
            return InteractionResult.SUCCESS;
        }
        // PASS lets normal block interaction go ahead.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only a sneaking use clears the link; a normal use passes.
        if (!player.isShiftKeyDown()) return InteractionResultHolder.pass(stack);
        if (!level.isClientSide()) {
            // Removing the whole custom data component drops the controller, DJ and network
            // selections together.
            stack.remove(DataComponents.CUSTOM_DATA);
            player.displayClientMessage(Component.literal("Station Link cleared."), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
