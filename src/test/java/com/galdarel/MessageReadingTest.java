/*
 * Tests how AdminStateManager turns incoming server lines into log entries: removing formatting
 * codes, choosing a type by priority, finding the player a line is about, flipping toggles from
 * confirmation lines, and capping the log while it counts unread lines. read passes one line and
 * returns the newest entry, so each assertion looks at the line just read.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdarel.state.AdminStateManager;
import com.galdarel.state.AdminStateManager.LogEntry;
import com.galdarel.state.AdminStateManager.LogEntry.Type;

import java.util.List;

import org.junit.jupiter.api.Test;

/** AdminStateManager's reading of the server's lines. */
class MessageReadingTest extends PanelHarness {

    private LogEntry read(String line) {
        AdminStateManager.handleIncomingMessage(line);
        List<LogEntry> entries = AdminStateManager.getLogEntries();
        return entries.get(entries.size() - 1);
    }

    @Test
    void stripsAmpersandSectionAndHexCodes() {
        // Removes hex colours in the &# form and in the §x form with six §-digit pairs, along with
        // single codes of either case.
        assertEquals("Hi", AdminStateManager.stripFormatting("&#FF0000Hi"));
        assertEquals("Hi", AdminStateManager.stripFormatting("§x§F§F§0§0§0§0Hi"));
        assertEquals("Hi there", AdminStateManager.stripFormatting("&aHi §Lthere"));
    }

    @Test
    void classifiesByPriority() {
        // Connects to the allowed server first, since lines read elsewhere are ignored.
        run("connect play.blockhaven.example");
        // A swear in staff chat keeps the STAFF_CHAT type but is flagged, while in a spy line the
        // swear type wins over SPY.
        LogEntry staffSwear = read("[Staff] Alex: kos");
        assertEquals(Type.STAFF_CHAT, staffSwear.getType());
        assertTrue(staffSwear.isSwear());
        assertEquals(Type.ANTICHEAT, read("[Grim] Alex failed Fly").getType());
        // A player chat line stays SYSTEM even when it carries an anticheat tag.
        assertEquals(Type.SYSTEM, read("Alex » Sam: [Grim] hello").getType(), "player chat is never anticheat");
        assertEquals(Type.SWEAR, read("[SPY|MSG] Alex -> Sam: kos").getType());
        assertEquals(Type.SPY, read("[SPY|MSG] Alex -> Sam: hi").getType());
        assertEquals(Type.HISTORY, read("Punishments for Alex:").getType());
        assertEquals(Type.SYSTEM, read("Welcome to the server").getType());

        // CR LF splits into two entries: the 7 read above plus 2 make 9.
        AdminStateManager.handleIncomingMessage("first\r\nsecond");
        assertEquals(9, AdminStateManager.getLogEntries().size());
    }

    @Test
    void detectsThePlayerInEachKnownFormat() {
        // Each known prefix is matched; lines with no name pattern, "You", and names under three
        // letters give null.
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("[Mod] Alex » Sam: hi", Type.SYSTEM));
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("[StaffChat] [Mod] Alex: hi", Type.STAFF_CHAT));
        assertNull(AdminStateManager.extractDetectedPlayer("[Staff] You: hi", Type.STAFF_CHAT));
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("[SPY | MSG] Alex -> Sam: hi", Type.SPY));
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("[SPY | Guild] (Knights) Alex: hi", Type.SPY));
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("[Themis] Alex was flagged for Speed", Type.ANTICHEAT));
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("ANTICHEAT: Alex failed Reach", Type.ANTICHEAT));
        assertEquals("Alex", AdminStateManager.extractDetectedPlayer("[Alert] Alex failed Timer", Type.ANTICHEAT));
        assertEquals("Bobby", AdminStateManager.extractDetectedPlayer("Bobby was flagged for fly", Type.ANTICHEAT));
        assertNull(AdminStateManager.extractDetectedPlayer("Alex joined the game", Type.SYSTEM));
        assertNull(AdminStateManager.extractDetectedPlayer("[Score: 5] ping: 20 tps: 20", Type.ANTICHEAT));
        assertNull(AdminStateManager.extractDetectedPlayer("[Grim] Al failed Fly", Type.ANTICHEAT), "names under 3 letters");
    }

    @Test
    void confirmationsFlipTheToggles() {
        run("connect play.blockhaven.example");
        read("SocialSpy enabled");
        read("Network spy enabled");
        read("SpyMsg enabled");
        assertTrue(AdminStateManager.isSocialSpyOn());
        assertTrue(AdminStateManager.isSpyMsgOn());
        read("socialspy disabled");
        read("Spy msg disabled");
        assertFalse(AdminStateManager.isSocialSpyOn());
        assertFalse(AdminStateManager.isSpyMsgOn());
        read("Cheat alerts has been enabled");
        assertTrue(AdminStateManager.isGrimAlertsOn());
        read("Cheat alerts has been disabled");
        assertFalse(AdminStateManager.isGrimAlertsOn());

        // A vanish confirmation counts only when it names the host's player, Admin.
        read("Vanish for Steve: enabled");
        assertFalse(AdminStateManager.isVanishOn(), "another player's vanish");
        read("Vanish for Admin: enabled");
        assertTrue(AdminStateManager.isVanishOn());
        read("You are now unvanished!");
        assertFalse(AdminStateManager.isVanishOn());
    }

    @Test
    void keepsTheNewestHundredAndCountsUnread() {
        run("connect play.blockhaven.example");
        // 105 alerts plus one swear line make 106; the cap drops the oldest 6 (alerts 0 to 5), so
        // alert 6 is first, while the unread counters go on past the cap.
        for (int i = 0; i < 105; i++) AdminStateManager.handleIncomingMessage("[Grim] Alex failed Fly " + i);
        read("kos");
        List<LogEntry> entries = AdminStateManager.getLogEntries();
        assertEquals(100, entries.size());
        assertEquals("[Grim] Alex failed Fly 6", entries.get(0).getCleanText());
        assertEquals(105, AdminStateManager.getUnreadAlertCount());
        assertEquals(1, AdminStateManager.getUnreadSwearCount());

        // With the alerts tab open, both counters reset and new lines are not counted.
        run("key 79", "click " + TAB_CHAT);
        read("[Grim] Alex failed Fly again");
        assertEquals(0, AdminStateManager.getUnreadAlertCount(), "lines read on the open alerts tab");
        assertEquals(0, AdminStateManager.getUnreadSwearCount());
    }
}
