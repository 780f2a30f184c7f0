/*
 * Checks SwearDetector.containsSwear on disguised spellings, which must match, and on ordinary
 * English words, which must not.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdarel.util.SwearDetector;

import org.junit.jupiter.api.Test;

class SwearDetectorTest {

    /**
     * Repeated letters, digits in place of letters, dots or spaces between letters and § colour
     * codes are all folded away before matching, in Latin and Persian script alike.
     */
    @Test
    void normalisesRepeatsDigitsSpacingAndCodes() {
        assertTrue(SwearDetector.containsSwear("kiiiiiir"));
        assertTrue(SwearDetector.containsSwear("k1r"));
        assertTrue(SwearDetector.containsSwear("you k0on"));
        assertTrue(SwearDetector.containsSwear("k.o.s.k.e.s.h"));
        assertTrue(SwearDetector.containsSwear("ک ی ر"));
        assertTrue(SwearDetector.containsSwear("کیییییر"));
        assertTrue(SwearDetector.containsSwear("§ck§ao§bs"));
    }

    /**
     * Arabic kaf and yeh (U+0643, U+064A) count as their Persian forms; the zero-width non-joiner,
     * the right-to-left mark and tatweel (U+0640) are ignored.
     */
    @Test
    void normalisesArabicLettersAndInvisibleMarks() {
        assertTrue(SwearDetector.containsSwear("\u0643\u064A\u0631"));
        assertTrue(SwearDetector.containsSwear("کی\u200Cر"));
        assertTrue(SwearDetector.containsSwear("ک\u200Fی\u0640ر"));
    }

    /**
     * Words that contain the Latin letters of a target word, such as Kirk or kosher, must not
     * match.
     */
    @Test
    void sparesEnglishLookAlikes() {
        for (String clean : new String[] {"Kirk", "kirby", "Kirsten", "cost", "kosher", "kost", "skirt", "Kunming", "hikos"}) {
            assertFalse(SwearDetector.containsSwear(clean), clean);
        }
    }
}
