/*
 * Tests AdminStateManager.load against adminpanel_state.json in the config folder. A missing or
 * unparsable file leaves the values already in memory, and a blank language falls back to EN.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdarel.state.AdminStateManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;

class StateFileTest extends PanelHarness {
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("adminpanel_state.json");

    @Test
    void aMissingOrBrokenFileKeepsTheStateInForce() throws Exception {
        AdminStateManager.setSpyMsgOn(true);
        Files.delete(file);
        AdminStateManager.load();
        assertTrue(AdminStateManager.isSpyMsgOn());

        // Truncated JSON fails to parse, so load keeps spyMsgOn true and the EN language that the
        // harness set.
        Files.writeString(file, "{\"spyMsgOn\": fals");
        AdminStateManager.load();
        assertTrue(AdminStateManager.isSpyMsgOn());
        assertEquals("EN", AdminStateManager.getLanguage());
    }

    @Test
    void aBlankLanguageReadsAsEnglish() throws Exception {
        // A language of only a space reads as EN, while grimAlertsOn from the same file still
        // loads.
        Files.writeString(file, "{\"grimAlertsOn\": true, \"language\": \" \"}");
        AdminStateManager.load();
        assertTrue(AdminStateManager.isGrimAlertsOn());
        assertEquals("EN", AdminStateManager.getLanguage());
    }
}
