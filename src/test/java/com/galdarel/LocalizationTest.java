/*
 * Checks three LocalizationManager jobs on their own: replacing Persian letters with fixed forms
 * chosen by their neighbours, splitting mixed text so only Persian runs use the Farsi font, and
 * looking up strings by key with a fallback.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdarel.localization.LocalizationManager;
import com.galdarel.state.AdminStateManager;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

class LocalizationTest extends PanelHarness {

    @Test
    void shapesLettersByTheirNeighbours() {
        // Each case pins exact code points: a § code between letters is skipped when deciding
        // joins, while a space or a ZWNJ breaks them, and the ZWNJ is kept.
        assertEquals("\u0643\u06CC", LocalizationManager.normalizePersianForShaping("کی"));
        assertEquals("\uFB56", LocalizationManager.normalizePersianForShaping("پ"));
        assertEquals("ا\uFB58ا", LocalizationManager.normalizePersianForShaping("اپا"));
        assertEquals("س\uFB59س", LocalizationManager.normalizePersianForShaping("سپس"));
        assertEquals("س\uFB93", LocalizationManager.normalizePersianForShaping("سگ"));
        assertEquals("م\uFB8B", LocalizationManager.normalizePersianForShaping("مژ"));
        assertEquals("\uFB7A \u0643ار", LocalizationManager.normalizePersianForShaping("چ کار"));
        assertEquals("س§a\uFB7D\uFB93", LocalizationManager.normalizePersianForShaping("س§aچگ"), "a § code does not break joining");
        assertEquals("\u0643\u06CC\u200Cس", LocalizationManager.normalizePersianForShaping("کی\u200Cس"), "a ZWNJ breaks joining and stays");
    }

    @Test
    void putsPersianRunsAloneInTheFarsiFont() {
        // The space after the Persian word stays in the Persian run, so the English run starts at
        // its first letter.
        class_5250 mixed = LocalizationManager.createConditionalComponent("سلام World");
        assertEquals(2, mixed.method_10855().size());
        class_2561 persian = mixed.method_10855().get(0);
        class_2561 english = mixed.method_10855().get(1);
        assertEquals("سلام ", persian.getString());
        assertEquals(LocalizationManager.FARSI_FONT, persian.method_10866().method_27708());
        assertEquals("World", english.getString());
        assertNull(english.method_10866().method_27708());

        // Text without Persian letters gives one plain component with no siblings and no font.
        class_5250 plain = LocalizationManager.createConditionalComponent("[Lang: EN]");
        assertTrue(plain.method_10855().isEmpty());
        assertNull(plain.method_10866().method_27708());
    }

    @Test
    void looksUpThePersianTextThenEnglishThenTheKey() {
        // Lowercase "fa" is accepted; a key with no Persian text falls back to English, an unknown
        // key returns itself, and an unknown language uses English.
        AdminStateManager.setLanguage("fa");
        assertEquals("ارسال", LocalizationManager.get("staff.cmd.send"));
        assertEquals("Grim Alerts", LocalizationManager.get("staff.tool.grim"));
        assertEquals("no.such.key", LocalizationManager.get("no.such.key"));
        AdminStateManager.setLanguage("xx");
        assertEquals("Send", LocalizationManager.get("staff.cmd.send"));
    }
}
