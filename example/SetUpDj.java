/*
 * Runs one DJ from server start to a finished song. It places a captured Blaze Burner, then the
 * console west of it, then a jukebox two blocks north, and fills a Playlist Card from two carried
 * discs. Next it opens the console as its first user and shift-clicks the player's inventory into
 * it. It then ticks the server, printing playback state, status and the current title whenever
 * that line changes. It stops once slot 8 of the console's records holds a stack, or after 4000
 * ticks.
 */
import com.lorvivik.discjockey.DiscJockey;
import com.lorvivik.discjockey.block.ConsoleBlockEntity;
import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.menu.PlaylistMenu;
import com.simibubi.create.AllItems;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The host's part: starts the stand-in game with the mod, lets one player set up a DJ, and ticks until a song has played and returned. */
public class SetUpDj {
    public static void main(String[] args) throws Exception {
        // A new temporary folder per run, so every run starts from an empty world.
        MinecraftServer server = MinecraftServer.start(Files.createTempDirectory("world"));
        ServerPlayer dj = server.getPlayerList().join("Dj");
        BlockPos console = new BlockPos(3, 64, 0);
        // The burner goes down before the console because the console picks its facing at
        // placement from what is already around it.
        place(dj, new ItemStack(AllItems.BLAZE_BURNER.get()), console.east());
        place(dj, new ItemStack(DiscJockey.CONSOLE_ITEM.get()), console);
        // An offset of -2 on z is two blocks north of the console.
        place(dj, new ItemStack(Items.JUKEBOX), console.offset(0, 0, -2));
        // The Playlist Card in hand opens its editor; "Fill" adds the records the player carries.
        dj.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DiscJockey.PLAYLIST.get()));
        dj.getInventory().add(new ItemStack(Items.MUSIC_DISC_11));
        dj.getInventory().add(new ItemStack(Items.MUSIC_DISC_13));
        dj.gameMode.useItem(dj, dj.level(), dj.getMainHandItem(), InteractionHand.MAIN_HAND);
        ((PlaylistMenu) dj.containerMenu).action("fill", 0, "");
        dj.closeContainer();
        // Opening the console makes the player its owner; shift-clicks move the records and the card in.
        ItemStack card = dj.getMainHandItem();
        dj.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        dj.getInventory().add(card);
        use(dj, console);
        // Slots below 17 are taken to be the console's own slots, 0 to 16, with 16 being the card
        // slot that Game.card fills. Starting at 17 makes each QUICK_MOVE push a player stack into
        // the console.
        for (int slot = 17; slot < dj.containerMenu.slots.size(); slot++) dj.containerMenu.clicked(slot, 0, ClickType.QUICK_MOVE, dj);
        dj.closeContainer();
        ConsoleBlockEntity be = (ConsoleBlockEntity) server.overworld().getBlockEntity(console);
        String last = "";
        // 20 * 200 is 4000 ticks, 200 seconds at 20 ticks per second; the loop ends early once
        // slot 8 holds the returned record.
        for (int tick = 0; tick < 20 * 200 && be.records.getStackInSlot(8).isEmpty(); tick++) {
            server.tick();
            String report = be.playback.state + " | " + be.playback.status + " | now: " + title(be, be.playback.current());
            // The assignment inside the print updates last, so unchanged reports are skipped.
            if (!report.equals(last)) System.out.println("tick " + tick + ": " + (last = report));
        }
        System.out.println("returned to checkout: " + title(be, be.records.getStackInSlot(8)));
        server.stop();
    }

    /**
     * An empty stack shows as "-"; anything else is looked up through the level's registry access.
     */
    static String title(ConsoleBlockEntity be, ItemStack record) {
        return record.isEmpty() ? "-" : Records.title(be.getLevel().registryAccess(), record).getString();
    }

    /**
     * Every placement is made looking west. On its own the console would face east, toward the
     * player, but the burner to its east turns it west.
     */
    static void place(ServerPlayer player, ItemStack item, BlockPos pos) {
        player.setYRot(Direction.WEST.toYRot());
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        use(player, pos);
    }

    /**
     * A hit on the top face at the block's centre. The target holds air, which is replaceable, so
     * a held block item lands at pos itself and not above it.
     */
    static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }
}
