/*
 * Draws and drives the client side of a music station menu. Every value it shows is read from the
 * server-synced tag menu.data, and every user action goes back through DjPackets with the menu id,
 * the data revision, an action name, an index and text. The tab field, 0 to 7, picks the view.
 * rebuild() recreates that view's widgets when the tab or the lost-delivery confirmation changes.
 * renderBg runs each frame: it refreshes button labels and states, clears selections when the
 * revision moves, draws the tab and collects hover regions. renderForeground shows the first
 * region under the mouse, and the mouse handlers map clicks to catalog, queue, delivery or manager
 * rows using the renderers' offsets.
 */
package com.lorvivik.discjockey.client;

import com.lorvivik.discjockey.content.Records;
import com.lorvivik.discjockey.menu.StationMenu;
import com.lorvivik.discjockey.network.DjPackets;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class StationScreen extends AbstractSimiContainerScreen<StationMenu> {
    /**
     * State kept between frames. scroll is the first visible row of the current tab's list and is
     * clamped by that tab's renderer. selected is an index into the Catalog list, not a visible
     * row, and queueSelected is an index into Queue; -1 means none for both. lastRevision starts
     * at Integer.MIN_VALUE, so the first renderBg sees a change, resets selections and records the
     * real revision.
     */
    private int tab, scroll, selected = -1, queueSelected = -1, deliverySelected, lastRevision = Integer.MIN_VALUE;
    /**
     * Set by the first click on the lost-delivery button in tab 4; the next click sends the
     * confirmed action. A revision change, a delivery click or a dropped stale send clears it.
     */
    private boolean confirmLost;
    private EditBox search;
    private EditBox songPrice;
    private EditBox teamPlayer;
    /**
     * Every EditBox made through field() on the current tab; renderBg draws an inset behind each,
     * and rebuild empties the list.
     */
    private final List<EditBox> fields = new ArrayList<>();
    /**
     * Search text is held here rather than only in the box, so it survives rebuild() and tab
     * switches.
     */
    private String query = "";
    /**
     * Toggle buttons keyed by the settings key each one reflects; updateToggles reads
     * settings.getBoolean(key) for every entry.
     */
    private final Map<String, CreateTextButton> toggles = new HashMap<>();
    /**
     * Widgets relabelled every frame; rebuild nulls them first so only the ones on the current tab
     * are touched.
     */
    private CreateTextButton modeButton, redstoneButton, requestButton, missingButton, playButton, stopButton;
    private IconButton skipButton, djIndicator, jukeboxIndicator;
    /**
     * Catalog indices matching the query, in catalog order, recomputed by renderCatalog each
     * frame; clicks and row tooltips read the list from the last drawn frame.
     */
    private List<Integer> shown = List.of();
    /**
     * Hover regions gathered while drawing, stored relative to leftPos/topPos, each with the full
     * text to show.
     */
    private final List<TextTip> textTips = new ArrayList<>();
    private record TextTip(String text, int x, int y, int width, int height) {}

    public StationScreen(StationMenu menu, Inventory inventory, Component title) {
        // Opens on the tab given by OpenTab when present; otherwise owners start on the console
        // (0) and everyone else on the catalog (1).
        super(menu, inventory, title); tab = menu.data.contains("OpenTab") ? menu.data.getInt("OpenTab") : menu.ownerMenu ? 0 : 1;
    }

    private void send(String action, int index, String text) {
        // lastRevision is the revision the last renderBg saw, so a mismatch means the lists
        // changed after the player picked an index. Only the listed actions with an index of 0 or
        // more are held back; Play on tab 0 sends -1 and always passes.
        int revision = menu.data.getInt("Revision");
        // Index-based actions against stale menu data are dropped and the selection is reset
        if (lastRevision != revision && List.of("request","play","filter","songPrice","cancel","lost","appendCard").contains(action) && index >= 0) {
            selected=queueSelected=-1; confirmLost=false; return;
        }
        // The revision goes out with every action, including those that carry no index.
        DjPackets.send(menu.containerId, revision, action, index, text);
    }

    /**
     * The size is set before super.init() so leftPos and topPos are computed for a 256 by 240
     * window before rebuild() places widgets relative to them.
     */
    @Override protected void init() { setWindowSize(256, 240); super.init(); rebuild(); }

    private void rebuild() {
        // Nulling matters because updateToggles and renderBg test these fields for null to learn
        // whether the current tab shows them; the player inventory is visible only on the console
        // tab.
        clearWidgets(); fields.clear(); toggles.clear();
        modeButton=redstoneButton=requestButton=missingButton=playButton=stopButton=null;
        skipButton=null; songPrice=null; djIndicator=null; jukeboxIndicator=null; teamPlayer=null; menu.inventoryVisible=tab == 0;
        // Owners get navigation icons for tabs 0, 1, 2 and 4; tabs 3, 5 and 7 are reached through
        // buttons inside other tabs, and tab 6 only through OpenTab.
        if (menu.ownerMenu) {
            icon(4,17,AllIcons.I_PLAY,"Console and inventories",()->switchTab(0)); icon(24,17,AllIcons.I_ADD,"Music catalog",()->switchTab(1));
            icon(204,17,AllIcons.I_CONFIG_OPEN,"Venue settings",()->switchTab(2)); icon(224,17,AllIcons.I_REFRESH,"Delivery routing",()->switchTab(4));
        }
        // Non-owners get a skip icon on every tab, owners only on the queue tab; the console tab
        // then replaces it with its own skip icon at another spot.
        if (!menu.ownerMenu || tab == 3) {
            skipButton = icon(menu.ownerMenu ? 56 : 4,18,AllIcons.I_CONFIG_NEXT,"Skip current song",this::skipCurrent);
        }
        // Tabs 1 and 6 share the searchable catalog; tab 6 swaps the request controls for playlist
        // card editing.
        if (tab == 1 || tab == 6) {
            search = new EditBox(font,leftPos+76,topPos+20,120,12,Component.literal("Search songs")); search.setBordered(false);
            // Editing the search jumps back to the top and clears the selection, because the
            // selected record may no longer be listed.
            search.setMaxLength(64); search.setTextColor(0xF0E1C9); search.setValue(query); search.setResponder(v->{query=v;scroll=0;selected=-1;}); addRenderableWidget(search);
            if (tab == 6) {
                button(16,166,228,"Add selected to card",()->send("appendCard",selected,""));
                button(16,188,108,"Fill from stock",()->send("fillCard",0,"")); button(132,188,112,"Edit card",()->send("editCard",0,""));
            } else {
                // Its active state and tooltip are recomputed each frame in renderBg from the
                // selected entry.
                requestButton = button(26,188,96,"Request",()->send("request",selected,""));
                if (menu.ownerMenu) {
                    button(126,188,96,"Play now",()->send("play",selected,""));
                    button(26,166,96,"Filter song",()->send("filter",selected,""));
                    icon(128,166,AllIcons.I_ADD,"Copy selected song into the inserted Playlist Card",()->send("appendCard",selected,""));
                    // Holds the selected song's own price or stays blank; updateSongPrice refills
                    // it when the selection or revision changes.
                    songPrice = field(151,168,50,"","Individual song price; leave blank to use the default");
                    songPrice.setHint(Component.literal("Default"));
                    icon(204,166,AllIcons.I_CONFIG_SAVE,"Save individual price. Blank clears the override; 0 makes this song free.",()->send("songPrice",selected,songPrice.getValue()));
                } else button(126,188,96,"Queue",()->switchTab(3));
            } icon(224,menu.ownerMenu && tab==1?166:18,AllIcons.I_REFRESH,"Refresh available records",()->send("refresh",0,""));
        } else if (tab == 0) {
            // Play sends index -1, which keeps it outside the stale-revision check in send.
            playButton = button(58,18,64,"Play",()->send("play",-1,"")); stopButton = button(128,18,68,"Stop",()->send("stop",0,""));
            // Both indicators do nothing on click; updateToggles swaps their icon and tooltip
            // every frame to report DJ and jukebox readiness.
            djIndicator = icon(204,37,AllIcons.I_CONFIRM,"DJ status",()->{});
            jukeboxIndicator = icon(224,37,AllIcons.I_CONFIRM,"Jukebox status",()->{});
            skipButton = icon(203,94,AllIcons.I_CONFIG_NEXT,"Skip current track",this::skipCurrent);
            icon(223,94,AllIcons.I_CONFIG_OPEN,"Edit inserted playlist or insert one blank card from your inventory",()->send("editCard",0,""));
        } else if (tab == 2) {
            // Setting boxes are filled from the data only when the tab is built, so typed text is
            // not overwritten by later revisions until a rebuild.
            CompoundTag s = menu.data.getCompound("Settings"); setting("Venue name",42,"name",s.getString("Name")); setting("Queue limit",62,"limit",""+s.getInt("Limit"));
            setting("Cooldown (s)",82,"cooldown",""+s.getInt("Cooldown")); setting("Default price",102,"price",""+s.getInt("Price"));
            toggle(16,123,"public","Public"); toggle(132,123,"duplicates","Duplicates"); toggle(16,145,"playlistOnly","PlaylistOnly");
            toggle(132,145,"filterMode","Whitelist");
            // Sends the position of the next mode in this fixed order, wrapping: RADIO at 2 sends
            // 3 (REQUEST), MANUAL at 4 sends 0, and an unknown mode (indexOf -1) also sends 0.
            modeButton = button(16,167,112,"Mode",()->{int m=List.of("PLAYLIST","SHUFFLE","RADIO","REQUEST","MANUAL").indexOf(menu.data.getString("Mode"));send("mode",(m+1)%5,"");});
            // Same wrap-around over four redstone modes, but read from the Settings compound
            // instead of the top-level tag.
            redstoneButton = button(132,167,112,"Redstone",()->{int m=List.of("IGNORE","REQUIRE_POWER","PAUSE_WHEN_POWERED","BLOCK_REQUESTS_WHEN_POWERED").indexOf(menu.data.getCompound("Settings").getString("Redstone"));send("redstone",(m+1)%4,"");});
            icon(184,17,AllIcons.I_CONFIG_OPEN,"Venue team and ownership",()->switchTab(7));
            button(16,187,112,"Playback",()->switchTab(5));
            CreateTextButton revenueButton = button(132,187,112,"Revenue",()->send("revenue",0,""));
            // Revenue binding is enabled only when the data marks the player as allowed to manage
            // the team.
            revenueButton.active = menu.data.getBoolean("MayManageTeam");
            revenueButton.setToolTip(Component.literal("Bind revenue to the authorized bank card in your hand."));
        } else if (tab == 3) { button(26,188,116,"Cancel selected",()->send("cancel",queueSelected,"")); button(146,188,80,"Catalog",()->switchTab(1)); }
        else if (tab == 5) {
            CompoundTag s = menu.data.getCompound("Settings");
            // Cycles WAIT, SKIP, FALLBACK by position modulo 3; an unknown value starts again at
            // WAIT.
            missingButton = button(16,58,228,"Missing records",()->{int m=List.of("WAIT","SKIP","FALLBACK").indexOf(menu.data.getCompound("Settings").getString("MissingSong"));send("missingSong",(m+1)%3,"");});
            setting("Wait (s)",90,"missingTimeout",""+s.getInt("MissingTimeout")); button(16,188,108,"Settings",()->switchTab(2));
            button(132,188,112,"Restart list",()->send("restart",0,""));
        } else if (tab == 7) {
            // The 36-character limit is the length of a hyphenated UUID string; clicking a manager
            // row fills this box with that manager's UUID.
            teamPlayer = field(16,140,228,"","Online player name or UUID"); teamPlayer.setMaxLength(36); teamPlayer.setHint(Component.literal("Online name or UUID"));
            boolean mayEdit = menu.data.getBoolean("MayManageTeam");
            // Grant, revoke and transfer each send the box text with index 0 and stay disabled
            // unless MayManageTeam is set.
            button(16,162,108,"Grant access",()->send("addManager",0,teamPlayer.getValue())).active = mayEdit;
            button(132,162,112,"Revoke access",()->send("removeManager",0,teamPlayer.getValue())).active = mayEdit;
            button(16,188,148,"Transfer owner",()->send("transferOwner",0,teamPlayer.getValue())).active = mayEdit;
            button(172,188,72,"Back",()->switchTab(2));
        } else if (tab == 4) {
            CompoundTag s = menu.data.getCompound("Settings"); setting("Deliver to",42,"incoming",s.getString("Incoming")); setting("Return to",64,"return",s.getString("Return"));
            toggle(16,89,"network","Network"); button(132,89,112,"Request queue",()->switchTab(3));
            // The first click only arms confirmLost and rebuilds so the label changes; the second
            // sends lost for deliverySelected with the text CONFIRM and disarms.
            button(16,188,228,confirmLost?"Confirm delivery is lost":"Forget selected lost delivery",()->{if(confirmLost){send("lost",deliverySelected,"CONFIRM");confirmLost=false;}else confirmLost=true;rebuild();});
        }
    }

    /**
     * Sends the CurrentPlayback string along with the skip, so the request names the track being
     * skipped.
     */
    private void skipCurrent() { send("skip",0,menu.data.getString("CurrentPlayback")); }

    /**
     * Blank means no individual price and lets the Default hint show; a selection outside the
     * catalog also blanks it. An entry with IndividualPrice true and ConfiguredPrice 0 shows 0,
     * the free override.
     */
    private void updateSongPrice() {
        if (songPrice == null) return;
        ListTag catalog = menu.data.getList("Catalog",Tag.TAG_COMPOUND);
        if (selected < 0 || selected >= catalog.size()) { songPrice.setValue(""); return; }
        CompoundTag entry = catalog.getCompound(selected);
        songPrice.setValue(entry.getBoolean("IndividualPrice") ? ""+entry.getInt("ConfiguredPrice") : "");
    }

    /**
     * The action is what the button sends; the key is both the settings flag updateToggles reads
     * and the starting label.
     */
    private void toggle(int x,int y,String action,String key) { toggles.put(key,button(x,y,112,key,()->send(action,0,""))); }

    /**
     * Unknown or empty modes read as Playlist, the same mode the mode button's cycling falls back
     * to.
     */
    private String friendlyMode() {
        return switch (menu.data.getString("Mode")) { case "SHUFFLE" -> "Shuffle"; case "RADIO" -> "Radio"; case "REQUEST" -> "Requests"; case "MANUAL" -> "Manual"; default -> "Playlist"; };
    }

    private String friendlyRedstone() {
        return switch (menu.data.getCompound("Settings").getString("Redstone")) { case "REQUIRE_POWER" -> "Require redstone power"; case "PAUSE_WHEN_POWERED" -> "Pause while powered"; case "BLOCK_REQUESTS_WHEN_POWERED" -> "Block requests with power"; default -> "Ignore redstone"; };
    }

    /**
     * Called at the start of each renderBg, so labels, colours and tooltips follow the latest data
     * without a rebuild; each widget is null-checked because only some tabs create it.
     */
    private void updateToggles() {
        CompoundTag settings = menu.data.getCompound("Settings");
        if (playButton != null) {
            // Exactly one of Play and Stop is green, chosen by the Enabled flag.
            playButton.green = menu.data.getBoolean("Enabled"); stopButton.green = !menu.data.getBoolean("Enabled");
            playButton.setToolTip(Component.literal("Enable playback and play the next selected or queued record."));
            stopButton.setToolTip(Component.literal("Stop the current track and disable playback."));
        }
        toggles.forEach((key,button) -> {
            boolean on=settings.getBoolean(key); button.green=on;
            // Labels are chosen by settings key; a key without a case keeps the key itself as its
            // label.
            String label = switch(key){case "Public"->on?"Requests on":"Requests off";case "Duplicates"->on?"Duplicates":"No duplicates";case "PlaylistOnly"->on?"Playlist only":"All records";case "Whitelist"->on?"Whitelist":"Blacklist";case "Network"->on?"Network on":"Network off";default->key;};
            button.label(label);
        });
        if (modeButton != null) { modeButton.label(friendlyMode()); modeButton.setToolTip(Component.literal("Playback mode: "+friendlyMode())); }
        if (redstoneButton != null) { redstoneButton.label(switch(settings.getString("Redstone")){case "REQUIRE_POWER"->"Power: needed";case "PAUSE_WHEN_POWERED"->"Power: pause";case "BLOCK_REQUESTS_WHEN_POWERED"->"Power: requests";default->"Power: ignore";}); redstoneButton.setToolTip(Component.literal(friendlyRedstone())); }
        if (missingButton != null) missingButton.label(switch(settings.getString("MissingSong")){case "WAIT"->"Wait for the record";case "FALLBACK"->"Play available fallback";default->"Skip after timeout";});
        if (djIndicator != null) {
            djIndicator.green = menu.data.getBoolean("Blaze");
            djIndicator.setIcon(djIndicator.green?AllIcons.I_CONFIRM:AllIcons.I_DISABLE);
            djIndicator.setToolTip(Component.literal("DJ: "+(djIndicator.green?"Ready":"Missing")+". Captured Blaze Burner behind ("+menu.data.getString("Back")+") at "+menu.data.getString("BurnerPosition")+". Same height; no fuel needed."));
            // The jukebox indicator is created together with the DJ one on the console tab, so the
            // single null check covers both.
            jukeboxIndicator.green = menu.data.getBoolean("JukeboxReady");
            jukeboxIndicator.setIcon(jukeboxIndicator.green?AllIcons.I_CONFIRM:AllIcons.I_DISABLE);
            // Reads Busy when Jukebox is set but JukeboxReady is not, and Missing when neither is
            // set.
            jukeboxIndicator.setToolTip(Component.literal("Jukebox: "+(jukeboxIndicator.green?"Ready":menu.data.getBoolean("Jukebox")?"Busy":"Missing")+". Vanilla jukebox within 3 blocks, including above or below. Connected: "+menu.data.getString("JukeboxPosition")));
        }
        if (skipButton != null) {
            // The server's CanSkip flag decides the state; the tooltip gives the rule when
            // skipping is off.
            skipButton.active = menu.data.getBoolean("CanSkip");
            skipButton.setToolTip(Component.literal(skipButton.active
                    ? "Skip the current song. Started songs are not refunded."
                    : "Only a venue manager or this song's requester can skip a playing song."));
        }
    }

    /**
     * A tab change resets scroll and both selections, since an index from one list means nothing
     * in another; query and deliverySelected are kept.
     */
    private void switchTab(int next){tab=next;scroll=0;selected=-1;queueSelected=-1;rebuild();}
    /**
     * Cursor and highlight go to position 0 so long saved values show their start; registering in
     * fields gets the box its inset.
     */
    private EditBox field(int x,int y,int width,String value,String label){EditBox b=new EditBox(font,leftPos+x,topPos+y,width,14,Component.literal(label));b.setMaxLength(64);b.setValue(value);b.setCursorPosition(0);b.setHighlightPos(0);b.setBordered(false);b.setTextColor(0xF0E1C9);fields.add(b);addRenderableWidget(b);return b;}
    /**
     * The save icon reads the box text at click time, not the value it was built with.
     */
    private void setting(String label,int y,String action,String value){EditBox b=field(104,y,112,value,label);icon(220,y-2,AllIcons.I_CONFIG_SAVE,action.equals("price")?"Save default price in spurs. Individual prices override this; payments require Numismatics.":"Save "+label,()->send(action,0,b.getValue()));}
    private IconButton icon(int x,int y,AllIcons icon,String tip,Runnable callback){IconButton b=new IconButton(leftPos+x,topPos+y,icon);b.setToolTip(Component.literal(tip));b.withCallback(callback);addRenderableWidget(b);return b;}
    /**
     * The icon comes from the label at creation; toggle buttons are built with their settings key
     * as label and so get the default icon.
     */
    private CreateTextButton button(int x,int y,int width,String label,Runnable callback){CreateTextButton b=new CreateTextButton(leftPos+x,topPos+y,width,label,callback);b.setIcon(switch(label){case "Play","Play now","Mode"->AllIcons.I_PLAY;case "Stop"->AllIcons.I_STOP;case "Request"->AllIcons.I_ADD;case "Queue","Request queue","Catalog"->AllIcons.I_CONFIG_OPEN;case "Cancel selected","Forget selected lost delivery"->AllIcons.I_TRASH;case "Filter song"->AllIcons.I_ADD_INVERTED_ATTRIBUTE;default->AllIcons.I_CONFIRM;});addRenderableWidget(b);return b;}
    /**
     * A missing key yields an empty compound, which parseOptional turns into an empty stack, so
     * absent records read as empty.
     */
    private ItemStack stack(CompoundTag tag,String key){return ItemStack.parseOptional(menu.player.registryAccess(),tag.getCompound(key));}
    private String title(ItemStack item){return item.isEmpty()?"None":Records.title(menu.player.registryAccess(),item).getString();}
    /**
     * Text wider than the box is cut to leave room for three dots and gains a 9-pixel-tall hover
     * region with the full text; text that fits adds no region.
     */
    private void text(GuiGraphics g,String text,int x,int y,int width,int color){String visible=text;if(font.width(text)>width){visible=font.plainSubstrByWidth(text,Math.max(0,width-font.width("..."))) + "...";textTips.add(new TextTip(text,x,y,width,9));}g.drawString(font,visible,leftPos+x,topPos+y,color,false);}
    private void wrappedText(GuiGraphics g,String text,int x,int y,int width,int color){List<FormattedText> lines=font.getSplitter().splitLines(text,width,Style.EMPTY);for(int i=0;i<Math.min(2,lines.size());i++){String line=lines.get(i).getString();if(i==1&&lines.size()>2)line=font.plainSubstrByWidth(line,Math.max(0,width-font.width("..."))) + "...";g.drawString(font,line,leftPos+x,topPos+y+i*10,color,false);}textTips.add(new TextTip(text,x,y,width,20));}
    /**
     * Centres by the width of what is drawn, so a truncated string is centred by its shortened
     * width.
     */
    private void centeredText(GuiGraphics g,String value,int x,int y,int width,int color){String visible=value;if(font.width(value)>width){visible=font.plainSubstrByWidth(value,Math.max(0,width-font.width("...")))+"...";textTips.add(new TextTip(value,x,y,width,9));}g.drawString(font,visible,leftPos+x+(width-font.width(visible))/2,topPos+y,color,false);}
    /**
     * Enabled is checked first, then PlaybackEnabled (redstone), then the state; an unknown or
     * empty state reads as Idle.
     */
    private String playbackLabel(){
        String state=menu.data.getString("State");
        if(!menu.data.getBoolean("Enabled"))return state.equals("RETURNING")?"Stopped · Returning disc":"Playback stopped";
        if(!menu.data.getBoolean("PlaybackEnabled"))return state.equals("PLAYING")?"Playing · Pause after track":"Playback paused by redstone";
        String label = switch(state){case "PLAYING"->"Playing";case "WAITING_FOR_RECORD"->"Waiting for disc";case "RETURNING"->"Returning disc";case "READY"->"Ready";case "ERROR"->"Needs attention";default->"Idle";};
        return "Play enabled · "+label;
    }
    private int playbackColor(){
        if(!menu.data.getBoolean("Enabled"))return 0xD8B18D;
        return menu.data.getString("State").equals("ERROR")?0xE0A083:0xCEE0A4;
    }

    /**
     * Wraps to at most 180 pixels and at least 20, then clamps the anchor so the tooltip stays on
     * screen. The inner Math.max keeps each upper bound at or above the lower bound, as Math.clamp
     * requires, so a narrow screen pins it at 8,12. Example: width 400 and a longest line of 150
     * allow x up to 234.
     */
    private void showTooltip(GuiGraphics g,String text,int mx,int my){
        List<FormattedCharSequence> lines=font.split(Component.literal(text),Math.min(180,Math.max(20,width-24)));
        int longest=lines.stream().mapToInt(font::width).max().orElse(0);
        int x=Math.clamp(mx,8,Math.max(8,width-longest-16));
        int y=Math.clamp(my,12,Math.max(12,height-lines.size()*10-14));
        g.renderTooltip(font,lines,x,y);
    }

    @Override protected void renderBg(GuiGraphics g,float partial,int mx,int my) {
        // The hover list is emptied before drawing because every text helper below refills it this
        // frame.
        textTips.clear(); updateToggles();
        int revision=menu.data.getInt("Revision");
        // A new revision invalidates row indices, so selections and the lost confirmation are
        // cleared and the price box is refilled; storing lastRevision here is what lets send
        // accept index actions again.
        if(revision!=lastRevision){selected=queueSelected=-1;confirmLost=false;lastRevision=revision;updateSongPrice();}
        if(requestButton != null){
            String problem=menu.data.getString("SetupProblem");
            ListTag catalog=menu.data.getList("Catalog",Tag.TAG_COMPOUND);
            boolean available=selected>=0&&selected<catalog.size()&&catalog.getCompound(selected).getBoolean("Available");
            // Requests need an available selected record, no setup problem and public requests;
            // the tooltip tests setup problem, closed requests, no selection, then availability.
            requestButton.active=available&&problem.isEmpty()&&menu.data.getBoolean("Public");
            requestButton.setToolTip(Component.literal(!problem.isEmpty()?problem:!menu.data.getBoolean("Public")?"Public requests are closed.":selected<0?"Select a record to request it.":!available?"This record is unavailable. Check overdue deliveries in Routing.":"Request the selected record."));
        }
        // The frame is 132 pixels tall on the console tab, where the player inventory is drawn
        // beneath it, and 240 elsewhere.
        CreateFrame.render(g,leftPos,topPos,tab==0?132:240);
        // Names wider than 222 pixels are cut with dots and get a hover region; the name is
        // centred on x 128, the middle of the 256-wide window.
        String venue=menu.data.getString("Name"); if(font.width(venue)>222){textTips.add(new TextTip(venue,16,5,224,9));venue=font.plainSubstrByWidth(venue,222-font.width("..."))+"...";}g.drawString(font,venue,leftPos+128-font.width(venue)/2,topPos+5,0x493323,false);
        for(EditBox field:fields)CreateFrame.inset(g,field.getX()-3,field.getY()-3,field.getWidth()+6);
        if(tab==1||tab==6)AllGuiTextures.STOCK_KEEPER_REQUEST_SEARCH.render(g,leftPos+57,topPos+18);
        if(tab==0){
            renderPlayerInventory(g,leftPos+40,topPos+132); text(g,"Now: "+title(stack(menu.data,"Current")),16,40,180,0xF4E1B4);
            int duration=menu.data.getInt("Duration"),elapsed=menu.data.getInt("Elapsed"); g.fill(leftPos+16,topPos+51,leftPos+240,topPos+54,0xFF3B302A);
            // The fill is 224 * elapsed / duration pixels, capped at 224; 50 of 200 fills 56. A
            // zero duration skips the fill rather than dividing by zero.
            if(duration>0)g.fill(leftPos+16,topPos+51,leftPos+16+Math.min(224,224*elapsed/duration),topPos+54,0xFFCAAD63);
            centeredText(g,"Input",26,55,170,0xBCA88D); centeredText(g,"Card",215,55,28,0xBCA88D); centeredText(g,"Returns",26,84,170,0xBCA88D);
            // Slot backgrounds are drawn for the first 17 menu slots at each slot's position, one
            // pixel up and left.
            for(int i=0;i<17;i++){Slot s=menu.slots.get(i);AllGuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(g,leftPos+s.x-1,topPos+s.y-1);}
            String status=menu.data.getString("Feedback"); if(status.isEmpty())status=menu.data.getString("Status");
            centeredText(g,playbackLabel(),16,113,224,playbackColor());
            // Hovering the playback line shows Feedback, or Status when Feedback is empty, instead
            // of the label itself.
            textTips.add(new TextTip(status,16,111,224,14));
        } else if(tab==1||tab==6) renderCatalog(g,mx,my); else if(tab==2){
            String[]labels={"Venue name","Queue limit","Cooldown (s)","Default price"};
            for(int i=0;i<labels.length;i++)text(g,labels[i],16,45+i*20,84,0xE5D1AE);
        } else if(tab==3) renderQueue(g); else if(tab==5){
            text(g,"When a record is unavailable",16,42,224,0xE5D1AE);
            text(g,"Wait (s)",16,93,84,0xE5D1AE);
            wrappedText(g,"Wait keeps the selected song pending. Unplayed requests still expire normally.",16,116,224,0xBDA98A);
            wrappedText(g,"Skip moves on after the wait. Fallback uses a real record already stocked locally.",16,139,224,0xBDA98A);
            wrappedText(g,"Timed-out requests are canceled and refunded. Incoming packages stay tracked.",16,162,224,0xBDA98A);
        } else if(tab==7) renderTeam(g); else if(tab==4){
            text(g,"Deliver to",16,45,86,0xE5D1AE); text(g,"Return to",16,67,86,0xE5D1AE);
            List<String>lines=font.getSplitter().splitLines("Copy a Stock Link with the Station Link, then sneak-click the DJ. One Packager on any DJ face receives discs and sends returns.",224,Style.EMPTY).stream().map(FormattedText::getString).toList();
            for(int i=0;i<Math.min(3,lines.size());i++)text(g,lines.get(i),16,108+i*10,224,0xBDA98A);
            // Scroll is clamped so three rows stay filled when possible; with 5 deliveries it
            // ranges 0 to 2.
            ListTag list=menu.data.getList("Deliveries",Tag.TAG_COMPOUND); scroll=Math.clamp(scroll,0,Math.max(0,list.size()-3));
            text(g,"Outstanding deliveries: "+list.size(),16,136,224,0xC8B694);
            // Row i shows delivery i+scroll, marked with > when it equals deliverySelected; rows
            // are 12 pixels apart, matching mouseClicked.
            for(int i=0;i<Math.min(3,list.size()-scroll);i++)text(g,(i+scroll==deliverySelected?"> ":"  ")+title(stack(list.getCompound(i+scroll),"Song")),16,148+i*12,224,0xE6D3AF);
            text(g,"Check route before forgetting deliveries.",16,178,224,0xD9B17F);
        }
        // On tabs other than 0 the footer message falls back from Feedback to SetupProblem, then
        // to a hint while playback is disabled, then to Status.
        String feedback=menu.data.getString("Feedback");
        if(feedback.isEmpty())feedback=menu.data.getString("SetupProblem");
        if(tab!=0){
            CreateFrame.inset(g,leftPos+16,topPos+210,224,22);
            centeredText(g,playbackLabel(),20,212,216,playbackColor());
            if(feedback.isEmpty()&&!menu.data.getBoolean("Enabled"))feedback=menu.ownerMenu?"Press Play to enable playback.":"Requests wait until playback resumes.";
            if(feedback.isEmpty())feedback=menu.data.getString("Status");
            centeredText(g,feedback,20,222,216,0xC7B596);
        }
    }

    private void renderCatalog(GuiGraphics g,int mx,int my) {
        ListTag catalog=menu.data.getList("Catalog",Tag.TAG_COMPOUND); List<Integer>filtered=new ArrayList<>();
        // Case-insensitive substring match on the shown title, folded with Locale.ROOT so it does
        // not vary by system locale; an empty query keeps every entry.
        for(int i=0;i<catalog.size();i++)if(title(stack(catalog.getCompound(i),"Stack")).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))filtered.add(i);
        // Five rows fit, so scroll stops at size minus 5; 12 matches allow scroll 0 to 7.
        shown=filtered; scroll=Math.clamp(scroll,0,Math.max(0,shown.size()-5));
        for(int row=0;row<5&&scroll+row<shown.size();row++){
            // index is the catalog position behind the visible row, the value selected stores;
            // with scroll 2, row 1 reads shown[3].
            int index=shown.get(scroll+row),y=40+row*20; CompoundTag entry=catalog.getCompound(index); ItemStack item=stack(entry,"Stack");
            if(index==selected)g.fill(leftPos+14,topPos+y-1,leftPos+242,topPos+y+19,0x443B302A);
            AllGuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(g,leftPos+16,topPos+y);
            g.renderItem(item,leftPos+17,topPos+y+1);
            if(index==selected)g.renderOutline(leftPos+14,topPos+y-1,228,20,0xFFD3B46C);
            text(g,title(item),38,y+1,200,0xF0DEC0);
            // Status falls through stock count, playing, overdue, in transit, then unavailable;
            // the warning colour is used only for overdue entries with no stock.
            text(g,entry.getInt("Count")>0?entry.getInt("Count")+" available":entry.getBoolean("Playing")?"Playing":entry.getBoolean("Overdue")?"Overdue / unavailable":entry.getBoolean("Incoming")?"In transit":"Unavailable",38,y+11,132,entry.getInt("Count")==0&&entry.getBoolean("Overdue")?0xDC9B79:0xB8A788);
            // Free* marks a configured price that is not being charged; the hover text explains
            // the case where Numismatics is absent.
            centeredText(g,entry.getInt("Price")==0?(entry.getInt("ConfiguredPrice")>0?"Free*":"Free"):entry.getInt("Price")+" sp",178,y+11,60,0xD8BD78);
            textTips.add(new TextTip(!menu.data.getBoolean("Numismatics")&&entry.getInt("ConfiguredPrice")>0?"Configured price: "+entry.getInt("ConfiguredPrice")+" spurs. Requests are free because Numismatics is not installed.":entry.getBoolean("IndividualPrice")?"Individual song price.":"Uses the venue's default price.",178,y+10,60,10));
        }
        // Shows the count of matching records, not the whole catalog.
        centeredText(g,shown.size()+" records"+(shown.size()>5?" · scroll for more":""),16,144,224,0xC7B596);
        text(g,"Now: "+title(stack(menu.data,"Current")),16,155,224,0xE9D9B9);
        // Non-owners also see the first queued record and the queue size against the limit.
        if(!menu.ownerMenu)text(g,"Up next: "+(menu.data.getList("Queue",Tag.TAG_COMPOUND).isEmpty()?"None":title(stack(menu.data.getList("Queue",Tag.TAG_COMPOUND).getCompound(0),"Stack"))),16,167,224,0xD4BE99);
        if(!menu.ownerMenu)text(g,menu.data.getInt("QueueSize")+" / "+menu.data.getInt("Limit")+" requests · "+(menu.data.getBoolean("Public")?"Open":"Closed"),16,178,224,0xD4BE99);
    }

    private void renderTeam(GuiGraphics g) {
        text(g,"Owner: "+menu.data.getString("OwnerName"),16,40,224,0xE5D1AE);
        ListTag managers=menu.data.getCompound("Settings").getList("Managers",Tag.TAG_COMPOUND);
        // Four manager rows of 18 pixels; scroll stops at size minus 4.
        scroll=Math.clamp(scroll,0,Math.max(0,managers.size()-4));
        if(managers.isEmpty())text(g,"No trusted managers yet.",16,62,224,0xBDA98A);
        for(int row=0;row<4&&scroll+row<managers.size();row++){
            CompoundTag manager=managers.getCompound(scroll+row);
            text(g,manager.getString("Name"),16,58+row*18,224,0xE5D1AE);
            // Hovering a manager shows the name with the stored UUID.
            textTips.add(new TextTip(manager.getString("Name")+" · "+manager.getUUID("Id"),16,58+row*18,224,16));
        }
        text(g,menu.data.getBoolean("MayManageTeam")?"Click a manager to select their UUID.":"Only the owner can change the team.",16,128,224,0xBDA98A);
    }

    /**
     * Six queue rows of 20 pixels, numbered from 1 and prefixed with > when selected; scroll stops
     * at size minus 6.
     */
    private void renderQueue(GuiGraphics g){ListTag queue=menu.data.getList("Queue",Tag.TAG_COMPOUND);scroll=Math.clamp(scroll,0,Math.max(0,queue.size()-6));for(int row=0;row<6&&scroll+row<queue.size();row++){int index=scroll+row;CompoundTag entry=queue.getCompound(index);text(g,(index==queueSelected?"> ":"")+(index+1)+". "+title(stack(entry,"Stack")),24,44+row*20,208,0xEAD7B6);}text(g,"Now: "+title(stack(menu.data,"Current")),16,168,224,0xCDB997);}

    /**
     * Converts to window-relative coordinates and maps clicks in each tab's list area to a row
     * with the renderer's offsets and row heights, consuming the click; other clicks reach the
     * widgets. On the catalog, y 85 gives row (85-40)/20 = 2, so with scroll 3 the selection
     * becomes shown[5]. Manager clicks copy the UUID into the player box instead of selecting.
     */
    @Override public boolean mouseClicked(double mx,double my,int button){double x=mx-leftPos,y=my-topPos;if((tab==1||tab==6)&&x>=14&&x<242&&y>=40&&y<140){int row=(int)(y-40)/20;if(scroll+row<shown.size()){selected=shown.get(scroll+row);updateSongPrice();}return true;}if(tab==3&&y>=40&&y<160){int row=(int)(y-40)/20;if(scroll+row<menu.data.getList("Queue",Tag.TAG_COMPOUND).size())queueSelected=scroll+row;return true;}if(tab==4&&y>=148&&y<184){deliverySelected=scroll+(int)(y-148)/12;confirmLost=false;return true;}if(tab==7&&x>=16&&x<244&&y>=58&&y<130){ListTag managers=menu.data.getCompound("Settings").getList("Managers",Tag.TAG_COMPOUND);int index=scroll+(int)(y-58)/18;if(index<managers.size()&&teamPlayer!=null)teamPlayer.setValue(managers.getCompound(index).getUUID("Id").toString());return true;}return super.mouseClicked(mx,my,button);}
    /**
     * Wheel up lowers scroll; only the lower bound is enforced here, and the tab's renderer clamps
     * the upper bound on the next frame.
     */
    @Override public boolean mouseScrolled(double x,double y,double horizontal,double vertical){if(tab==1||tab==3||tab==4||tab==6||tab==7){scroll=Math.max(0,scroll-(int)vertical);return true;}return super.mouseScrolled(x,y,horizontal,vertical);}
    /**
     * The first hover region containing the mouse wins and ends the method; otherwise, on catalog
     * tabs, hovering a row's title area shows the full record title.
     */
    @Override protected void renderForeground(GuiGraphics g,int mx,int my,float partial){super.renderForeground(g,mx,my,partial);for(TextTip tip:textTips){if(mx>=leftPos+tip.x&&mx<leftPos+tip.x+tip.width&&my>=topPos+tip.y&&my<topPos+tip.y+tip.height){showTooltip(g,tip.text,mx,my);return;}}if((tab==1||tab==6)&&mx>=leftPos+36&&mx<leftPos+220&&my>=topPos+40&&my<topPos+140){int row=(my-topPos-40)/20;if(scroll+row<shown.size()){ListTag catalog=menu.data.getList("Catalog",Tag.TAG_COMPOUND);ItemStack item=stack(catalog.getCompound(shown.get(scroll+row)),"Stack");showTooltip(g,Records.title(menu.player.registryAccess(),item).getString(),mx,my);}}}
}
