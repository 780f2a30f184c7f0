/*
 * Detects profanity in chat text by normalizing the message and checking it against built-in
 * Persian-script and Finglish word sets plus a user-editable list read from a file in the Fabric
 * config directory. Class initialization fills the built-in sets and then loads the custom file,
 * writing a comment-only template on first run. findSwearWord strips color codes and lowercases
 * the text, then tries custom words, Persian substrings, Persian with separators removed, Finglish
 * tokens, and finally Finglish with separators removed, returning the first hit. Finglish and
 * custom entries pass through the same normalizers as the input, so both sides meet in one form.
 */
package com.galdarel.util;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

public class SwearDetector {

    /**
     * Resolved once at class initialization, so the location is fixed for the life of the process.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("crimsoncube-swears.txt");

    /**
     * Persian entries are stored exactly as listed, while Finglish entries are stored after
     * normalizeFinglish and custom entries after lowercasing and normalizePersian.
     */
    private static final Set<String> PERSIAN_WORDS = new HashSet<>();
    private static final Set<String> FINGLISH_WORDS = new HashSet<>();
    private static final Set<String> CUSTOM_WORDS = new HashSet<>();

    /**
     * Matches a character followed by one or more copies of itself; collapseRepeats replaces each
     * run with one copy.
     */
    private static final Pattern REPEAT_PATTERN = Pattern.compile("(.)\\1+");
    /**
     * Covers whitespace and the listed ASCII symbols only, so Persian letters, Latin letters and
     * digits survive removal.
     */
    private static final Pattern NON_ALPHANUM_PATTERN = Pattern.compile("[\\s\\.\\-_/\\*\\\\~#!@$%^&+=|:;,'\"`]+");
    /**
     * Splits on anything outside ASCII letters and digits, so Persian letters also act as token
     * separators.
     */
    private static final Pattern TOKEN_SPLIT_PATTERN = Pattern.compile("[^a-zA-Z0-9]+");

    static {
        // Built-in sets are filled before the custom file is read, and both run once when the
        // class is first used.
        initDefaultDictionaries();
        loadCustomDictionary();
    }

    private static void initDefaultDictionaries() {
        // Persian dictionary
        String[] persian = {
            "کیر", "کیری", "کیره", "کیرم", "کیرت", "کیرش", "کیرتون", "کیرمون", "کیرشون", "کیریا", "کیرخر", "کیرتخم", "کیرتو", "کیرم تو", "کیرم دهنت", "کیرت دهنم", "کیرخراب", "کیربه",
            "کص", "کصه", "کصکش", "کسکش", "کصلیس", "کسلیس", "کصخل", "کسخل", "کسخول", "کصم", "کصت", "کصش", "خارکصه", "خارکسده", "خوارکصه", "کصننه", "کص ننه", "کصخار", "کوسکش",
            "کون", "کونی", "کونکش", "کونده", "کونم", "کونت", "کون خر", "کونتون", "کونیه",
            "جنده", "مادرجنده", "مادر جنده", "جندده", "جندگی", "جندش", "جنده خانه",
            "پدرسگ", "پدر سگ", "سگ پدر", "سگپدر", "تخم سگ", "تخمسگ", "پدر لاشخور",
            "ننت", "ننتو", "ننه جنده", "ننه قهوه", "ننه خراب", "مادرخراب", "مادر خراب", "مادرتو",
            "دیوث", "دیوس", "دیوثی", "بیناموس", "بی ناموس", "بیناموسی", "بی ناموسی", "بیغیرت", "بی غیرت",
            "حرومزاده", "حروم زاده", "حرامزاده", "حرام زاده", "حرومی",
            "جاکش", "جا کش", "جاکشا", "جاکشی",
            "گایید", "گاییدم", "گاییدی", "میگام", "میگامت", "بگام", "بگایی", "بگات", "گاییده", "گایند", "گایش",
            "تخمی", "تخمجن", "تخم جن", "تخم سگ", "لاشی", "لاشخور", "سیکتیر", "سیک تیر", "سیکیم", "اوبی", "شومبول"
        };
        // Persian entries go in without normalizePersian, so they are compared as written against
        // the normalized input.
        Collections.addAll(PERSIAN_WORDS, persian);

        // Finglish dictionary
        String[] finglish = {
            "kir", "kiri", "kire", "kiram", "kiret", "kiresh", "kiria", "kirto", "kirekhar", "kiramto", "kiramdehanet", "kiriye", "kiry", "kiramtoo",
            "kos", "koss", "kose", "kosekhar", "kharkos", "kharkose", "koskesh", "koskhol", "koslis", "kosi", "kosam", "koset", "kosesh", "kosnanat", "kosnane", "kosekhahar", "koskesha",
            "kuni", "kooni", "kunkesh", "koonkesh", "koonde", "kunde", "koonam", "kunam", "koonet", "kunet", "koonbache", "kunbache", "koon", "kun",
            "jende", "zhende", "jendeh", "madarjende", "madarzhende", "nanajende", "jendegi", "jendeye",
            "pedarsag", "pedarsaq", "pedarsug", "sagpedar", "saqpedar", "pedarlashkhor", "madarkharab", "madarkharap",
            "nanato", "nanat", "nanaye", "madareto", "madarto", "mamaneto", "mamanto",
            "dayus", "dayoos", "dayooc", "dayous", "daius",
            "binamus", "binamoos", "binamos", "bighirat", "biqeirat", "biqeyrat",
            "haroomzade", "harumzade", "haromzade", "haroomzadeh", "harumzadeh", "haromi", "harumi",
            "jakesh", "jaakesh", "jakeshe", "jakesha", "zhakesh",
            "gayidam", "gaidam", "gayidi", "gaidi", "migam", "migamat", "begam", "begat", "begayi", "gayide", "gaide", "gayesh", "gaeedam", "gaeidam",
            "tokhmi", "tokhme", "tokhmesag", "tokhmsag",
            "lashi", "lashkhor", "lashkhori",
            "siktir", "sikdir", "sikim", "sikime",
            "shombol"
        };
        // Entries take the same Finglish normalization as chat input, so "bighirat" is kept as
        // "biqirat", the form its input turns into.
        for (String w : finglish) FINGLISH_WORDS.add(normalizeFinglish(w));
    }

    /**
     * Synchronized so two reloads cannot interleave their clear and refill of CUSTOM_WORDS.
     */
    public static synchronized void loadCustomDictionary() {
        // Clearing first makes a reload replace the set rather than add to it; if reading fails
        // midway, the words read so far stay and the error is swallowed.
        CUSTOM_WORDS.clear();
        try {
            if (!Files.exists(CONFIG_FILE)) {
                // Write a starter template file if it doesn't exist
                List<String> template = Arrays.asList(
                    "# ========================================================",
                    "# CrimsonCube Admin Panel - Custom Swear / Slang Dictionary",
                    "# ========================================================",
                    "# Add one custom word or root per line. Lines starting with # are comments.",
                    "# Both Persian script and Finglish are supported.",
                    "# Changes take effect upon restarting or reloading.",
                    "#",
                    "# Examples:",
                    "# koskesh",
                    "# kiram",
                    "# jende",
                    "# کصکش",
                    "# مادرجنده"
                );
                if (CONFIG_FILE.getParent() != null) {
                    Files.createDirectories(CONFIG_FILE.getParent());
                }
                // The template holds only comment lines, so the set stays empty until the file is
                // edited and loaded again.
                Files.write(CONFIG_FILE, template, StandardCharsets.UTF_8);
            } else {
                try (BufferedReader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            // Lowercasing with Locale.ROOT and Persian normalization mirror the
                            // steps applied to chat input, so an entry and a message meet in the
                            // same form.
                            CUSTOM_WORDS.add(normalizePersian(line.toLowerCase(Locale.ROOT)));
                        }
                    }
                }
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Removes color and style codes, e.g. "§cHello" becomes "Hello" and "&#FF0000hi" becomes "hi";
     * null yields an empty string.
     */
    public static String stripFormatting(String input) {
        if (input == null) {
            return "";
        }
        String s = input;
        // Hex colors in the "&#RRGGBB" form must go in their own pass, since the single-code
        // pattern below never matches "#".
        s = s.replaceAll("(?i)[§&]#[0-9A-F]{6}", "");
        s = s.replaceAll("(?i)[§&]x([§&][0-9A-F]){6}", "");
        s = s.replaceAll("(?i)[§&][0-9A-FK-ORX]", "");
        return s.trim();
    }

    public static String normalizePersian(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        // Normalize Arabic scripts to standard Persian glyphs
        s = s.replace('ك', 'ک').replace('ي', 'ی').replace('ئ', 'ی').replace('ة', 'ه').replace('آ', 'ا').replace('أ', 'ا').replace('إ', 'ا').replace('ٱ', 'ا');
        // Dropping these invisible characters lets letters split by them form one contiguous
        // substring for the contains checks.
        s = s.replaceAll("[\\u0640\\u200C\\u200D\\u200E\\u200F\\u061C\\u202A-\\u202E]", ""); // Tatweel, ZWNJ, ZWJ and direction markers
        s = s.replaceAll("[\\u064B-\\u065F\\u0670]", ""); // Diacritics (Tashkil)
        return s;
    }

    public static String collapseRepeats(String s) {
        // Null and one-character strings come back unchanged.
        if (s == null || s.length() < 2) {
            return s;
        }
        // For example "kiiiirr" becomes "kir".
        return REPEAT_PATTERN.matcher(s).replaceAll("$1");
    }

    /**
     * Digit and symbol substitutions run before the vowel collapses, so "k00n" becomes "koon" and
     * then "kun".
     */
    public static String normalizeFinglish(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        s = s.replace('0', 'o');
        s = s.replace('3', 'e');
        s = s.replace('1', 'i');
        s = s.replace('$', 's');
        s = s.replace('@', 'a');
        // Collapse typical Finglish spelling variations (e.g., oo -> u, ie -> i)
        s = s.replaceAll("o{2,}", "u");
        // Joins runs left after the previous step, so "ooouu" becomes "uuu" and then "u".
        s = s.replaceAll("u{2,}", "u");
        s = s.replace("ou", "u");
        // For example "gaeedam" becomes "gaidam", the same form as the listed "gaidam".
        s = s.replaceAll("e{2,}", "i");
        s = s.replace("ie", "i");
        s = s.replace("gh", "q");
        s = s.replace("ph", "f");
        return s;
    }

    public static String findSwearWord(String raw) {
        // Null, empty or whitespace-only input yields null, meaning no match.
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }

        // Strip formatting codes
        String clean = stripFormatting(raw).toLowerCase(Locale.ROOT);
        // Reached when the message held nothing but formatting codes.
        if (clean.isEmpty()) {
            return null;
        }

        // 1. Persian Matching
        String pClean = normalizePersian(clean);
        // The collapsed copy catches stretched spellings; each check tests both copies.
        String pCollapsed = collapseRepeats(pClean);

        // Check custom words first (user priorities)
        for (String c : CUSTOM_WORDS) {
            // Custom entries are matched only here, as substrings of the Persian-normalized text,
            // never against the Finglish-normalized form.
            if (c.length() < 2) continue;
            if (pClean.contains(c) || pCollapsed.contains(c)) {
                return c;
            }
        }

        // Check built-in Persian words
        for (String p : PERSIAN_WORDS) {
            if (pClean.contains(p) || pCollapsed.contains(p)) {
                return p;
            }
        }

        // Check Persian with spaces/punctuation ignored
        String pSpaceless = NON_ALPHANUM_PATTERN.matcher(pClean).replaceAll("");
        // Removing separators catches words broken up by spaces or symbols between their letters.
        String pSpacelessCol = collapseRepeats(pSpaceless);
        for (String p : PERSIAN_WORDS) {
            if (p.length() < 3) continue; // avoid excessively short Persian strings triggering on spaceless strings
            if (pSpaceless.contains(p) || pSpacelessCol.contains(p)) {
                return p;
            }
        }

        // 2. Finglish Matching
        String fClean = normalizeFinglish(pClean); // Finglish normalization

        // fClean is already lowercase, so tokens compare directly with the normalized dictionary.
        String[] tokens = TOKEN_SPLIT_PATTERN.split(fClean);
        for (String t : tokens) {
            if (t == null || t.isEmpty()) {
                continue;
            }
            String tCol = collapseRepeats(t);
            
            // Exact word matches
            if (FINGLISH_WORDS.contains(t)) {
                // The returned value is the normalized token, not the raw text the user typed.
                return t;
            }
            // For example the token "kirrrr" collapses to "kir", which is an entry.
            if (FINGLISH_WORDS.contains(tCol)) {
                return tCol;
            }
            
            // Prefix matching to catch derivatives/conjugations,
            // safeguarding against common English false positives
            if ((t.startsWith("kir") || tCol.startsWith("kir")) 
                && !t.equals("kirk") && !t.equals("kirby") && !t.equals("kirsten") 
                && !t.startsWith("sk") && !t.endsWith("t")) { // Avoid words like kirk, kirby, kirsten
                // A token such as "kirish" is caught here, while "kirt", ending in "t", is not.
                return t;
            }
            if ((t.startsWith("kos") || tCol.startsWith("kos")) 
                && !t.equals("cost") && !t.equals("kosher") && !t.equals("koster") 
                && !t.endsWith("t")) { // Avoid cost, kosher, koster
                // For example "kosmos" is caught, while "kost" is passed over because it ends in
                // "t".
                return t;
            }
        }

        // Finglish with spaces/symbols ignored
        String fSpaceless = NON_ALPHANUM_PATTERN.matcher(fClean).replaceAll("");
        String fSpacelessCol = collapseRepeats(fSpaceless);
        
        // Use substring checks with word boundaries or surround safety to avoid catching common words
        for (String w : FINGLISH_WORDS) {
            if (w.length() < 3) continue; // Strict safety filters out 2-letter words
            
            // Only the first occurrence is tested; a later occurrence with clean boundaries is not
            // looked at.
            int idx = fSpaceless.indexOf(w);
            if (idx != -1) {
                // Ensure word boundaries on both sides exist
                boolean leftSafe = (idx == 0) || !Character.isLetter(fSpaceless.charAt(idx - 1));
                // With separators removed, neighbouring words touch, so "hellokos" fails the left
                // check, while a match at either end of the string or beside a digit passes.
                boolean rightSafe = (idx + w.length() == fSpaceless.length()) || !Character.isLetter(fSpaceless.charAt(idx + w.length()));
                if (leftSafe && rightSafe) {
                    return w;
                }
            }
            
            // Check collapsed string with word boundaries
            int idxCol = fSpacelessCol.indexOf(w);
            if (idxCol != -1) {
                boolean leftSafe = (idxCol == 0) || !Character.isLetter(fSpacelessCol.charAt(idxCol - 1));
                boolean rightSafe = (idxCol + w.length() == fSpacelessCol.length()) || !Character.isLetter(fSpacelessCol.charAt(idxCol + w.length()));
                if (leftSafe && rightSafe) {
                    return w;
                }
            }
        }

        // No stage matched.
        return null;
    }

    /**
     * Shorthand for callers that need only a yes or no answer.
     */
    public static boolean containsSwear(String raw) {
        return findSwearWord(raw) != null;
    }
}
