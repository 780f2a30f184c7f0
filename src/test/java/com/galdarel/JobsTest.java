/*
 * Runs each user job end to end: a test drives the host with the same command lines a user script
 * would use, then checks the open screen, the text in the last frame, the sent commands, the log
 * and the saved state file. The run, screen, sent, lastSent and openPanelOn helpers, the TAB_
 * constants and the host field come from PanelHarness. Many steps depend on the panel's layout:
 * "click 830 34" opens the alerts tab, and "click 880 34" switches the language. Key 256 is used
 * as Escape, as one test's message says.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.SwearDetector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;

/** One test a job of ../shared/jobs.md, each run as its users run it: on the example host, from lines of input. */
class JobsTest extends PanelHarness {

    /**
     * Read from disk on each call, so an assertion sees what was last saved, not the in-memory
     * state.
     */
    private static String stateFile() throws Exception {
        return Files.readString(FabricLoader.getInstance().getConfigDir().resolve("adminpanel_state.json"));
    }

    /**
     * The newest log entry; throws if the log is empty.
     */
    private AdminStateManager.LogEntry lastEntry() {
        List<AdminStateManager.LogEntry> entries = AdminStateManager.getLogEntries();
        return entries.get(entries.size() - 1);
    }

    @Test
    void job01_loadingTheModRegistersTheKeyAndListeners() {
        // The host cleared the binding list when it was built, so the mod's binding is expected to
        // be the first one.
        class_304 key = KeyBindingHelper.bindings().get(0);
        assertEquals("key.adminpanel.open", key.id());
        assertEquals(79, key.keyCode());
        assertEquals("adminpanel:main", key.category().id().toString());
        // One listener on each event shows that the mod registered each of them once.
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listenerCount());
        assertEquals(1, ClientReceiveMessageEvents.GAME.listenerCount());
        assertEquals(1, ClientReceiveMessageEvents.CHAT.listenerCount());
        assertEquals(1, ClientPlayConnectionEvents.JOIN.listenerCount());
        assertEquals(1, ClientPlayConnectionEvents.DISCONNECT.listenerCount());
    }

    @Test
    void job02_panelOpensOnlyOnBlockHaven() {
        // A mixed-case host with an explicit port still opens the panel, so the host check ignores
        // case and port.
        run("connect Play.BlockHaven.example:25565", "key 79");
        assertInstanceOf(AdminPanelScreen.class, screen());

        // On another server the key opens nothing, and a refusal line goes to the player's
        // messages.
        run("disconnect", "connect other.example", "key 79");
        assertNull(screen());
        assertTrue(host.client.field_1724.messages().get(0).contains("exclusively locked to BlockHaven"));

        run("disconnect", "singleplayer", "key 79");
        assertNull(screen());
        assertEquals(1, host.client.field_1724.messages().size());
    }

    @Test
    void job03_panelFrame() {
        openPanelOn(TAB_WORLDEDIT);
        assertTrue(host.shownText().contains("Admin Control Panel  >  WORLDEDIT"));
        assertFalse(screen().method_25421());

        // An anticheat line read while another tab is open counts as one unread alert, drawn as a
        // lone "1" badge and as a status toast.
        run("chat [Grim] Steve failed Fly");
        assertEquals(1, AdminStateManager.getUnreadAlertCount());
        assertTrue(host.shownText().lines().anyMatch("1"::equals), "unread badge");
        assertTrue(host.shownText().contains("[Grim] Steve failed Fly"), "status toast");

        // Escape closes the panel, and the key reopens it on the tab that was left open.
        run("key 256");
        assertNull(screen());
        run("key 79");
        assertTrue(host.shownText().contains("  >  WORLDEDIT"), "last tab remembered");

        run("click 830 34");
        assertTrue(host.shownText().contains("  >  CHAT & ALERTS"));
        // Opening the alerts tab marks every alert read.
        assertEquals(0, AdminStateManager.getUnreadAlertCount());
    }

    @Test
    void job04_languageSwitchIsShownAndSaved() throws Exception {
        openPanelOn(TAB_PUNISHMENT);
        // The language button re-renders in Persian at once and writes FA to the state file.
        run("click 880 34");
        assertTrue(host.shownText().contains("مجازاتها"));
        assertNotNull(host.findWidget("انتقال"), "Persian TP button");
        assertTrue(stateFile().contains("\"language\": \"FA\""));
        run("click " + TAB_STAFF);
        // The ZWNJ must survive into the drawn text, not only the lookup.
        assertTrue(host.shownText().contains("\u0645\u06CC\u0634\u0648\u0646\u062F"), "a ZWNJ keeps the Yeh unjoined");

        // A second click goes back to English, so the button toggles between the two languages.
        run("click 880 34");
        assertTrue(host.shownText().contains("Punishment"));
        assertTrue(stateFile().contains("\"language\": \"EN\""));
    }

    @Test
    void job05_chooseThePlayer() {
        openPanelOn(TAB_PUNISHMENT);
        // Order is read from describeScreen, which prints widgets in the screen's child order.
        assertTrue(host.describeScreen().indexOf("[Member] Sam") < host.describeScreen().indexOf("[Admin] Steve"));

        // Typing narrows the list and key 257 picks the single match, moving on to step 2, where
        // the action buttons appear.
        run("click Search", "type adm", "key 257");
        assertTrue(host.shownText().contains("Steve"));
        assertNotNull(host.findWidget("BAN PLAYER"), "step 2");

        // Change Player returns to the list with the search kept; the teleport command then closes
        // the panel.
        run("click Change Player", "click TP");
        assertEquals("/teleport Steve", lastSent(), "the search is kept");
        assertNull(screen());

        run("key 79", "click Here");
        // Admin is the host's default player name.
        assertEquals("/teleport Sam Admin", lastSent());

        // Submitting an empty offline name does nothing; "Ghost" then becomes the chosen player.
        run("key 79", "click Select Offline", "click Offline Player Name", "key 257");
        assertNotNull(host.findWidget("Select Offline"), "an empty name does nothing");
        run("type Ghost", "key 257");
        assertTrue(host.shownText().contains("Ghost"));
        assertNotNull(host.findWidget("BAN PLAYER"));
    }

    @Test
    void job05_playersArePagedByButtonsAndWheel() {
        // Players Player10 to Player49 fill pages: the first ends at Player37 and Next Page starts
        // at Player38. A positive wheel step goes back a page and a negative one goes forward.
        run("connect play.blockhaven.example");
        for (int i = 10; i < 50; i++) run("player Player" + i);
        run("key 79", "click " + TAB_PUNISHMENT);
        assertNotNull(host.findWidget("Player37"));
        assertNull(host.findWidget("Player38"));

        run("click Next Page");
        assertNotNull(host.findWidget("Player38"));
        run("scroll 500 300 1");
        assertNotNull(host.findWidget("Player10"));
        run("scroll 500 300 -1");
        assertNotNull(host.findWidget("Player49"));
    }

    @Test
    void job06_chooseTheAction() {
        openPanelOn(TAB_PUNISHMENT);
        // An empty destination sends nothing; with "Sam" typed, the teleport moves Steve to Sam.
        run("click Steve", "click Destination Player", "key 257");
        assertTrue(sent().isEmpty(), "an empty destination does nothing");
        run("type Sam", "key 257");
        assertEquals("/teleport Steve Sam", lastSent());

        run("key 79", "click Steve", "click Bring User1 to Me");
        // Bring targets @s, the command sender.
        assertEquals("/teleport Steve @s", lastSent());

        // Mute opens its settings with an Execute button instead of sending at once.
        run("key 79", "click Steve", "click MUTE PLAYER");
        assertTrue(host.shownText().contains("MUTE"));
        assertNotNull(host.findWidget("Execute Punishment: MUTE"));
    }

    @Test
    void job07_configureAndExecute() {
        openPanelOn(TAB_PUNISHMENT);
        // The 30d preset with the default reason gives "/tempban Steve 30d Cheat".
        run("click Steve", "click BAN PLAYER", "click [30d]", "click Execute");
        assertEquals("/tempban Steve 30d Cheat", lastSent());

        // [Perm] switches to /ban; five key 259 presses remove the five letters of the default
        // "Cheat" before the new reason is typed, and key 257 sends and closes.
        run("key 79", "click Steve", "click BAN PLAYER", "click [Perm]", "click Reason / Notes");
        for (int i = 0; i < 5; i++) run("key 259");
        run("type Hacked client", "key 257");
        assertEquals("/ban Steve Hacked client", lastSent());
        assertNull(screen());
    }

    @Test
    void job08_historyModal() {
        openPanelOn(TAB_PUNISHMENT);
        // History sends the command and also logs a dispatch line.
        run("click Steve", "click History");
        assertEquals("/history Steve", lastSent());
        assertEquals("AdminPanel: /history Steve dispatched.", lastEntry().getCleanText());

        // A staff line that names Steve is left out, so the modal filters by more than the name.
        run("chat [Staff] Mod: Steve is back", "chat Steve was banned for 7d");
        assertTrue(host.shownText().contains("Steve was banned for 7d"));
        assertFalse(host.shownText().contains("Steve is back"));

        // Eight more lines overflow the modal; ▼ jumps to the newest, hiding the dispatch line,
        // and one wheel step up brings it back.
        for (int i = 0; i < 8; i++) run("chat Steve warned " + i);
        run("click ▼");
        assertFalse(host.shownText().contains("AdminPanel: /history Steve dispatched."));
        run("scroll 480 270 1");
        assertTrue(host.shownText().contains("AdminPanel: /history Steve dispatched."));

        run("key 256");
        assertNotNull(host.findWidget("BAN PLAYER"), "Escape closes only the modal");
        // The Alts modal closes on a click outside it and leaves the action step open.
        run("click Alts", "click 100 100");
        assertNotNull(host.findWidget("BAN PLAYER"), "a click outside closes the modal");

        run("click History", "click Open in Live Chat");
        assertTrue(host.shownText().contains("  >  CHAT & ALERTS"));
        assertNotNull(host.findWidget("> Spy & History <"));
        // Counts every /history Steve sent during this test.
        assertEquals(3, sent().stream().filter("/history Steve"::equals).count());
    }

    @Test
    void job09_worldEdit() {
        openPanelOn(TAB_WORLDEDIT);
        // Pattern commands with an empty pattern send nothing and keep the panel open.
        run("click //set", "click //replace");
        assertTrue(sent().isEmpty());
        assertNotNull(screen());

        // //cyl needs both a pattern and a radius; with both it sends the pattern, then the
        // radius, and closes.
        run("click Block / Pattern", "type stone", "click //cyl");
        assertTrue(sent().isEmpty(), "//cyl needs a radius");
        run("click Radius / Size", "type 5", "click //cyl");
        assertEquals("//cyl stone 5", lastSent());
        assertNull(screen());

        run("key 79", "click Undo");
        assertEquals("//undo", lastSent());
    }

    @Test
    void job10_staffTogglesAndServerCommands() throws Exception {
        openPanelOn(TAB_STAFF);
        // A toggle sends its command, shows [ON] in its label and saves its flag.
        run("click Grim Alerts");
        assertEquals("/grim alerts", lastSent());
        assertTrue(host.findWidget("Grim Alerts").method_25369().getString().endsWith("[ON]"));
        assertTrue(stateFile().contains("\"grimAlertsOn\": true"));

        // /vanish sends an explicit "on" and keeps the panel open, while /whitelist off closes it.
        run("click /vanish");
        assertEquals("/vanish on", lastSent());
        assertTrue(host.findWidget("/vanish").method_25369().getString().endsWith("[ON]"));
        assertNotNull(screen());

        run("click /whitelist off");
        assertEquals("/whitelist off", lastSent());
        assertNull(screen());
    }

    @Test
    void job11_staffTeleport() {
        openPanelOn(TAB_STAFF);
        // An empty source sends nothing, even with a destination set.
        run("click Teleport User1", "click Destination User", "type Sam", "key 257");
        assertTrue(sent().isEmpty(), "an empty User1 does nothing");

        run("click Source User", "type Steve", "key 257");
        assertEquals("/teleport Steve Sam", lastSent());

        // Go to User1 sends a teleport with only the source, moving the sender there.
        run("key 79", "click Source User", "type Steve", "click Go to User1");
        assertEquals("/teleport Steve", lastSent());
    }

    @Test
    void job12_customCommandRunner() {
        openPanelOn(TAB_STAFF);
        // An empty field sends nothing; text that starts with / is sent as typed, and other text
        // gets one / added in front.
        run("click Send");
        assertTrue(sent().isEmpty());
        run("click Custom command", "type //wand", "key 257");
        assertEquals("//wand", lastSent());

        run("key 79", "click Custom command", "type weather clear", "click Send");
        assertEquals("/weather clear", lastSent());
        run("key 79");
        assertNotNull(host.findWidget("Custom command = "));
        // After sending, the field is shown empty when the panel reopens.
        assertNull(host.findWidget("Custom command = weather"), "the field was cleared");
    }

    @Test
    void job13_readingTheServersLines() {
        // Both § and & codes are removed before classifying, and the anticheat line's player is
        // found.
        run("connect play.blockhaven.example", "player Steve", "chat §c[Grim] &eSteve failed Fly (x3)");
        AdminStateManager.LogEntry entry = lastEntry();
        assertEquals("[Grim] Steve failed Fly (x3)", entry.getCleanText());
        assertEquals(AdminStateManager.LogEntry.Type.ANTICHEAT, entry.getType());
        assertEquals("Steve", entry.getDetectedPlayer());

        // Confirmation lines set the toggles with the panel closed.
        run("chat Cheat alerts has been enabled", "chat You are now vanished!");
        assertTrue(AdminStateManager.isGrimAlertsOn());
        assertTrue(AdminStateManager.isVanishOn());
        run("chat You are now visible to other players.");
        assertFalse(AdminStateManager.isVanishOn());
        run("chat You are now invisible to other players.");
        assertTrue(AdminStateManager.isVanishOn());

        // Disconnect turns vanish off; lines on another server are not read, so the log holds only
        // the five lines read on the allowed server.
        run("disconnect");
        assertFalse(AdminStateManager.isVanishOn());
        run("connect other.example", "chat Cheat alerts has been disabled");
        assertTrue(AdminStateManager.isGrimAlertsOn(), "other servers' lines are not read");
        assertEquals(5, AdminStateManager.getLogEntries().size());
    }

    @Test
    void job14_chatAndAlertsFeed() {
        openPanelOn(TAB_CHAT);
        // The feed tags alert lines and system lines with their own prefixes.
        run("chat Server restarts soon", "chat [Grim] Steve failed Fly");
        assertTrue(host.shownText().contains("[Alert] "));
        assertTrue(host.shownText().contains("[System] "));

        // The Anticheat filter hides system lines.
        run("click Anticheat");
        assertFalse(host.shownText().contains("Server restarts soon"));
        // Punish on an alert opens the punishment tab with that line's player chosen.
        run("click Punish");
        assertTrue(host.shownText().contains("  >  PUNISHMENT"));
        assertTrue(host.shownText().contains("Steve"));
        assertNotNull(host.findWidget("BAN PLAYER"));

        run("click " + TAB_CHAT, "click All Feed");
        for (int i = 0; i < 30; i++) run("chat line " + i);
        assertTrue(host.shownText().contains("\nline 29\n"), "the feed follows the newest line");
        run("scroll 500 300 1", "chat line 30");
        assertFalse(host.shownText().contains("\nline 29\n"), "scrolled up, the feed stays");
        run("click ▼");
        assertTrue(host.shownText().contains("\nline 29\n"));

        // Clear empties the log itself, not only the view.
        run("click Clear");
        assertTrue(AdminStateManager.getLogEntries().isEmpty());
    }

    @Test
    void job15_chatAndAlertsBottomBar() {
        openPanelOn(TAB_CHAT);
        // Staff chat is sent with /sc and echoed into the log with a [You] tag.
        run("click StaffChat = ", "type hello team", "key 257");
        assertEquals("/sc hello team", lastSent());
        assertEquals("[Staff] [You] hello team", lastEntry().getCleanText());
        run("click Toggle /sc");
        assertEquals("/sc", lastSent());

        // The history query field sends /history with the typed name.
        run("click Spy & History", "click HistoryQuery = ", "type Sam", "click Query /hist");
        assertEquals("/history Sam", lastSent());

        // Bring on an alert teleports that player to the local player.
        run("chat [Grim] Steve failed Speed", "click Anticheat", "click Bring Steve");
        assertEquals("/teleport Steve Admin", lastSent());
    }

    @Test
    void job16_swearDetection() throws Exception {
        Path dictionary = FabricLoader.getInstance().getConfigDir().resolve("crimsoncube-swears.txt");
        // A template dictionary is written when the mod loads.
        assertTrue(Files.readString(dictionary).startsWith("# "), "template written");

        // Swapped letters and repeats still count, while a harmless phrase that shares letters
        // stays SYSTEM.
        run("connect play.blockhaven.example", "say you k0sss");
        assertEquals(AdminStateManager.LogEntry.Type.SWEAR, lastEntry().getType());
        assertEquals(1, AdminStateManager.getUnreadSwearCount());
        run("say cost of kirby cards");
        assertEquals(AdminStateManager.LogEntry.Type.SYSTEM, lastEntry().getType());
        run("say you bighirat");
        assertEquals(AdminStateManager.LogEntry.Type.SWEAR, lastEntry().getType(), "a listed word spelled with gh");

        try {
            // A custom word matches with its letters repeated.
            Files.writeString(dictionary, "# custom\nblorp\n");
            SwearDetector.loadCustomDictionary();
            run("say such a bloooorp");
            assertEquals(AdminStateManager.LogEntry.Type.SWEAR, lastEntry().getType());
        } finally {
            // The custom file is removed and the dictionary reloaded, so later tests start without
            // the custom word.
            Files.delete(dictionary);
            SwearDetector.loadCustomDictionary();
        }
    }

    @Test
    void job17_savedState() throws Exception {
        openPanelOn(TAB_STAFF);
        run("click SocialSpy", "click /vanish");
        assertTrue(stateFile().contains("\"socialSpyOn\": true"));
        assertTrue(stateFile().contains("\"vanishOn\": true"));

        // The in-memory flag is cleared first, so only the load can turn it on; vanish is never
        // restored, and grimAlertsOn, absent from the file, reads false.
        AdminStateManager.setSocialSpyOn(false);
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("adminpanel_state.json"),
                "{\"socialSpyOn\": true, \"spyMsgOn\": true, \"vanishOn\": true, \"language\": \"FA\"}");
        AdminStateManager.load();
        assertTrue(AdminStateManager.isSocialSpyOn());
        assertTrue(AdminStateManager.isSpyMsgOn());
        assertFalse(AdminStateManager.isGrimAlertsOn());
        assertFalse(AdminStateManager.isVanishOn(), "vanish is forced off at start");
        assertEquals("FA", AdminStateManager.getLanguage());
    }
}
