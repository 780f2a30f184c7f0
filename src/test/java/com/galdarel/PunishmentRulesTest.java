/*
 * Drives the punishment tab through the host's scripted input and checks the commands it sends,
 * its duration presets and paging, the line cap of its output modal, rank and tag parsing and
 * search. Each test starts from the fresh game the harness sets up. The execute helper reopens the
 * panel with key 79, picks Steve and a card, applies extra steps, presses Execute and returns the
 * last line sent.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdarel.screen.tab.PunishmentTab;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_640;

class PunishmentRulesTest extends PanelHarness {

    /**
     * Each call presses key 79 and picks Steve and the card again, so it can follow another call
     * in the same session; lastSent gives null when nothing was sent.
     */
    private String execute(String card, String... steps) {
        run("key 79", "click Steve", "click " + card);
        run(steps);
        run("click Execute");
        return lastSent();
    }

    @Test
    void finalCommandForEachTypeWithAndWithoutDurationAndReason() {
        openPanelOn(TAB_PUNISHMENT);
        // Escape (GLFW 256) closes the panel that openPanelOn opened, before execute presses key
        // 79 again.
        run("key 256");
        // With no steps the card's defaults make the command: for MUTE PLAYER a 2h duration and
        // the reason Insult (Srv), hence tempmute.
        assertEquals("/tempmute Steve 2h Insult (Srv)", execute("MUTE PLAYER"));
        // [Perm] drops the duration and turns tempmute into mute.
        assertEquals("/mute Steve Insult (Srv)", execute("MUTE PLAYER", "click [Perm]"));
        assertEquals("/kick Steve Swear", execute("KICK PLAYER"));
        assertEquals("/warn Steve Spam/Flood", execute("WARN PLAYER", "click Spam/Flood"));
        // Focuses the reason field and presses Backspace (GLFW 259) five times; with the reason
        // emptied, the command ends at the name or the duration.
        String[] clearReason = {"click Reason / Notes", "key 259", "key 259", "key 259", "key 259", "key 259"};
        assertEquals("/warn Steve", execute("WARN PLAYER", clearReason));
        // BAN PLAYER's default duration of 12h gives tempban.
        assertEquals("/tempban Steve 12h", execute("BAN PLAYER", clearReason));
    }

    @Test
    void presetsLimitTheDurationsUnlessUnlocked() {
        openPanelOn(TAB_PUNISHMENT);
        // 1d is chosen first, then the preset MapGrief, whose allowed durations do not include 1d.
        run("click Steve", "click BAN PLAYER", "click [1d]", "click MapGrief");
        assertNotNull(host.findWidget("> [7d] <"), "1d is not allowed for MapGrief, so its first duration is taken");
        run("click Xray");
        assertNotNull(host.findWidget("> [7d] <"), "7d is allowed for Xray and kept");
        // field_22763 is the widget's active flag: 3d is greyed out for Xray while Unlock is OFF.
        assertFalse(host.findWidget("3d").field_22763);

        // Unlocking lifts the preset's limits, so 3d can be picked and is sent as chosen.
        run("click Unlock: OFF", "click 3d");
        assertNotNull(host.findWidget("> [3d] <"));
        run("click Execute");
        assertEquals("/tempban Steve 3d Xray", lastSent());
    }

    /**
     * Inside sits on the first page and Adv(Cross) on the next; scrolling up at (500, 200) goes
     * back to the page with Inside, and scrolling down brings Event Disruption into view.
     */
    @Test
    void presetsArePagedTwelveAPage() {
        openPanelOn(TAB_PUNISHMENT);
        run("click Steve", "click BAN PLAYER");
        assertNotNull(host.findWidget("Inside"));
        assertNull(host.findWidget("Adv(Cross)"));
        run("click Next >");
        assertNotNull(host.findWidget("Adv(Cross)"));
        run("scroll 500 200 1");
        assertNotNull(host.findWidget("Inside"));
        run("scroll 500 200 -1");
        assertNotNull(host.findWidget("Event Disruption"));
    }

    @Test
    void theModalKeepsTheNewestFiftyLines() {
        openPanelOn(TAB_PUNISHMENT);
        run("click Steve", "click Alts");
        for (int i = 0; i < 60; i++) run("chat Steve has alt number " + i);
        for (int i = 0; i < 60; i++) run("scroll 480 270 -1");
        assertTrue(host.shownText().contains("\nSteve has alt number 59\n"));
        for (int i = 0; i < 60; i++) run("scroll 480 270 1");
        assertTrue(host.shownText().contains("\nSteve has alt number 10\n"));
        assertFalse(host.shownText().contains("\nSteve has alt number 9\n"));

        run("key 256");
        // Fifty-five log lines about Steve would fill the 50-line cap on their own, yet the
        // History reply that follows must still show at the bottom.
        for (int i = 0; i < 55; i++) run("chat Steve: old line " + i + " about history");
        run("click History", "chat Past bans for Steve: 1");
        for (int i = 0; i < 60; i++) run("scroll 480 270 -1");
        assertTrue(host.shownText().contains("\nPast bans for Steve: 1\n"), "lines from the log leave room for the reply");
    }

    /**
     * Bracketed ranks are upper-cased with colour codes ignored; Founder maps to OWNER and
     * JrHelper to JR-HELPER. Without a bracket the team is used (team_mods gives MOD), and with
     * neither the result is MEMBER.
     */
    @Test
    void readsRankAndTagFromTheDisplayNameOrTeam() {
        assertEquals("JR-ADMIN", PunishmentTab.extractRankFromDisplay(class_2561.method_43470("§6[Jr-Admin] Bob"), null));
        assertEquals("ADMIN", PunishmentTab.extractRankFromDisplay(class_2561.method_43470("[Admin] Bob"), null));
        assertEquals("OWNER", PunishmentTab.extractRankFromDisplay(class_2561.method_43470("[Founder] Bob"), null));
        assertEquals("JR-HELPER", PunishmentTab.extractRankFromDisplay(class_2561.method_43470("[JrHelper] Bob"), null));
        class_640 modTeam = new class_640(null, null, new class_268("team_mods", ""));
        assertEquals("MOD", PunishmentTab.extractRankFromDisplay(class_2561.method_43470("Bob"), modTeam));
        assertEquals("MEMBER", PunishmentTab.extractRankFromDisplay(class_2561.method_43470("Bob"), null));

        // A tag comes from a bracketed short form (Glad gives Gladiator) or from a word in the
        // name (Wolf gives Werewolf); a name with neither gives null.
        assertEquals("Gladiator", PunishmentTab.extractVisualTagFromDisplay(class_2561.method_43470("Bob [Glad]")));
        assertEquals("Werewolf", PunishmentTab.extractVisualTagFromDisplay(class_2561.method_43470("Bob the Wolf")));
        assertNull(PunishmentTab.extractVisualTagFromDisplay(class_2561.method_43470("Bob")));
    }

    /**
     * Search matches by tag and rank, not only by name: werewolf finds Wolfie and hides Sam, eight
     * Backspaces clear its eight letters, then admin finds Steve by rank.
     */
    @Test
    void searchMatchesRankAndTag() {
        run("connect play.blockhaven.example", "player Steve §c[Admin] §fSteve", "player Wolfie §7Wolfie [Werewolf]",
                "player Sam §7[Member] Sam", "key 79", "click " + TAB_PUNISHMENT, "click Search", "type werewolf");
        assertNotNull(host.findWidget("Wolfie"));
        assertNull(host.findWidget("Sam"));
        for (int i = 0; i < 8; i++) run("key 259");
        run("type admin");
        assertNotNull(host.findWidget("Steve"));
        assertNull(host.findWidget("Wolfie"));
        assertTrue(host.describeScreen().contains("Search = admin"));
    }
}
