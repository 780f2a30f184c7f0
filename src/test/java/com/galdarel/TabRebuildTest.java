package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A rebuild of the open tab keeps what was typed and the focus on the field the person sees. */
class TabRebuildTest extends PanelHarness {

    @Test
    void typedCommandSurvivesAServerLine() {
        openPanelOn(TAB_STAFF);
        run("click Custom command", "type /list", "chat [Grim] Steve failed Fly", "key 257");
        assertEquals("/list", lastSent());
    }

    @Test
    void enterInTheSearchPicksTheFirstMatchAfterTyping() {
        openPanelOn(TAB_PUNISHMENT);
        run("click Search", "type sa", "key 257");
        assertNotNull(host.findWidget("BAN PLAYER"), "step 2");
        assertTrue(host.shownText().contains("Target Player: \nSam"));
    }
}
