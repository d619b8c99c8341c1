/*
 * Container screen for editing a playlist. Each button callback sends an action name, an index and
 * a text value, together with the menu's current synced revision, through the packet helper. Each
 * background render draws the frame, the 16-slot grid and a one-line status. It also refreshes the
 * name field when the synced revision changes, unless the player is typing. Clicks on the grid
 * pick the page entry that the move and remove buttons act on.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.menu.PlaylistMenu;
import com.lorvivik.discjockey.network.DjPackets;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Playlist editing screen: sixteen song slots per page (eight by two) above the player inventory. */
public final class PlaylistScreen extends AbstractSimiContainerScreen<PlaylistMenu> {
    private EditBox name;
    /**
     * Position 0 to 15 within the current page; index() adds the page offset.
     */
    private int selected;
    /**
     * Revision last handled by renderBg; the name field is reconsidered only when the menu's
     * revision differs from this.
     */
    private int revision = -1;
    private IconButton repeat;
    private IconButton shuffle;
    /**
     * Unshortened status text, kept so the hover tooltip in renderForeground can show all of it.
     */
    private String fullText = "";
    /**
     * Playlist name at the last sync; this lets renderBg tell a synced rename apart from text the
     * player has typed but not saved.
     */
    private String syncedName = "";

    public PlaylistScreen(PlaylistMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void init() {
        // Set before super.init, which positions the window, so the leftPos and topPos used by
        // every widget below match this size.
        setWindowSize(256, 240);
        super.init();
        name = new EditBox(font, leftPos + 58, topPos + 20, 140, 12, Component.literal("Playlist name"));
        name.setBordered(false);
        name.setMaxLength(40);
        name.setTextColor(0xF0E1C9);
        name.setValue(menu.playlist.name);
        syncedName = menu.playlist.name;
        addRenderableWidget(name);
        icon(222, 18, AllIcons.I_CONFIG_SAVE, "Save playlist name", () -> send("name", 0, name.getValue()));
        icon(26, 104, AllIcons.I_CONFIG_PREV, "Previous 16 songs", () -> send("page", menu.page - 1, ""));
        // Move and remove send the absolute index: on the second page (page 1) with entry 5
        // selected, that is 1*16+5 = 21.
        icon(46, 104, AllIcons.I_CONFIG_PREV, "Move selected song earlier", () -> send("up", index(), ""));
        icon(66, 104, AllIcons.I_CONFIG_NEXT, "Move selected song later", () -> send("down", index(), ""));
        icon(86, 104, AllIcons.I_TRASH, "Remove selected song", () -> send("remove", index(), ""));
        repeat = icon(106, 104, AllIcons.I_SEQ_REPEAT, "Repeat playlist", () -> send("repeat", 0, ""));
        shuffle = icon(126, 104, AllIcons.I_REFRESH, "Shuffle playlist", () -> send("shuffle", 0, ""));
        icon(146, 104, AllIcons.I_ADD, menu.sourcePos == null
                        ? "Fill empty slots from records in your inventory"
                        : "Fill empty slots from records stocked at this venue",
                () -> send("fill", 0, ""));
        icon(166, 104, AllIcons.I_CONFIG_SAVE, "Copy playlist to one blank card in your inventory", () -> send("copy", 0, ""));
        IconButton catalog = icon(186, 104, AllIcons.I_CONFIG_OPEN, "Choose songs from the venue's stock catalog",
                () -> send("catalog", 0, ""));
        // Disabled when the menu has no source position, the same case in which Fill draws from
        // the player's inventory.
        catalog.active = menu.sourcePos != null;
        icon(212, 104, AllIcons.I_CONFIG_NEXT, "Next 16 songs", () -> send("page", menu.page + 1, ""));
    }

    private int index() {
        return menu.page * 16 + selected;
    }

    private IconButton icon(int x, int y, AllIcons icon, String tooltip, Runnable callback) {
        IconButton button = new IconButton(leftPos + x, topPos + y, icon);
        button.setToolTip(Component.literal(tooltip));
        button.withCallback(callback);
        addRenderableWidget(button);
        return button;
    }

    private void send(String action, int index, String value) {
        // Every action carries the revision currently in the menu's synced data, so the request is
        // tied to the playlist state the screen last showed.
        DjPackets.send(menu.containerId, menu.data.getInt("Revision"), action, index, value);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        CreateFrame.render(g, leftPos, topPos, 132);
        renderPlayerInventory(g, leftPos + 40, topPos + 132);
        // For example, page 0 holding 12 songs reads "Playlist · 1/4 · 12/64"; the 4 and 64 are
        // fixed text here.
        String heading = "Playlist \u00b7 " + (menu.page + 1) + "/4 \u00b7 " + menu.playlist.songs().size() + "/64";
        g.drawString(font, heading, leftPos + 128 - font.width(heading) / 2, topPos + 5, 0x493323, false);
        CreateFrame.inset(g, leftPos + 55, topPos + 17, 146);

        // The name is replaced only if it changed since the last sync and the field is unfocused,
        // so typing is not overwritten. syncedName still advances, so a skipped change is not
        // applied later when focus leaves.
        if (revision != menu.data.getInt("Revision")) {
            revision = menu.data.getInt("Revision");
            if (!syncedName.equals(menu.playlist.name) && !name.isFocused()) {
                name.setValue(menu.playlist.name);
            }
            syncedName = menu.playlist.name;
        }

        // Eight slots per row, 20 px apart; i = 9 lands in column 1 of row 1, at offsets (67, 65).
        for (int i = 0; i < 16; i++) {
            int x = leftPos + 47 + (i % 8) * 20;
            int y = topPos + 45 + (i / 8) * 20;
            AllGuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(g, x, y);
            if (i == selected) {
                g.renderOutline(x, y, 18, 18, 0xFFDBAF62);
            }
        }
        // Song slots start at menu index 36, so this reads the selected entry on the current page.
        ItemStack song = menu.getSlot(36 + selected).getItem();
        // Feedback from the synced data takes priority. Otherwise the line shows a hint for an
        // empty slot, or the selected song's title.
        fullText = menu.data.getString("Feedback");
        if (fullText.isEmpty()) {
            fullText = song.isEmpty() ? "Copy a disc here, shift-click, or use Fill."
                    : Records.title(menu.player.registryAccess(), song).getString();
        }
        // Text wider than 224 px is cut short enough that adding "..." still fits within 224 px.
        String visible = font.width(fullText) <= 224 ? fullText
                : font.plainSubstrByWidth(fullText, 224 - font.width("...")) + "...";
        g.drawString(font, visible, leftPos + 16, topPos + 86, 0xE0D0B5, false);
        repeat.green = menu.playlist.repeat;
        shuffle.green = menu.playlist.shuffled;
    }

    @Override
    protected void renderForeground(GuiGraphics g, int mx, int my, float partial) {
        super.renderForeground(g, mx, my, partial);
        // The hover box matches the status line: 224 px wide from x offset 16, and 9 px tall from
        // y offset 86.
        if (mx >= leftPos + 16 && mx < leftPos + 240 && my >= topPos + 86 && my < topPos + 95) {
            List<FormattedCharSequence> lines = font.split(Component.literal(fullText), Math.min(180, width - 24));
            int longest = lines.stream().mapToInt(font::width).max().orElse(0);
            // Math.clamp throws when min exceeds max, so each upper bound is raised to at least
            // the lower bound on small screens; the tooltip otherwise stays inside the window.
            g.renderTooltip(font, lines, Math.clamp(mx, 8, Math.max(8, width - longest - 16)),
                    Math.clamp(my, 12, Math.max(12, height - lines.size() * 10 - 14)));
        }
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Selection changes on a click inside a 16 px slot square. A plain click with an empty
        // cursor only selects; a record or shift-click still reaches super so the entry is set.
        for (int i = 0; i < 16; i++) {
            Slot slot = menu.getSlot(36 + i);
            if (x >= leftPos + slot.x && x < leftPos + slot.x + 16
                    && y >= topPos + slot.y && y < topPos + slot.y + 16) {
                selected = i;
                if (menu.getCarried().isEmpty() && !hasShiftDown()) return true;
            }
        }
        return super.mouseClicked(x, y, button);
    }
}
