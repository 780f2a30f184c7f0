/*
 * Supplies the admin panel's English and Persian interface text and turns strings into styled text
 * components. get looks up a key in the map for the language stored in AdminStateManager, falls
 * back to English and then to the key itself, and passes Persian values through
 * normalizePersianForShaping, which swaps a few letters for forms chosen from their neighbours.
 * createConditionalComponent, reached through tr and literal, returns one plain literal when no
 * Arabic-script character remains. Otherwise it splits the text into alternating Persian and
 * non-Persian runs and gives the Persian runs FARSI_FONT. The two maps are filled once by the
 * static initializer and are only read afterwards.
 */
package com.galdarel.localization;

import com.galdarel.state.AdminStateManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public class LocalizationManager {

    /**
     * The identifier is built from the strings adminpanel and farsi; FARSI_FONT wraps it and is
     * the only style change appendSegment makes.
     */
    public static final class_2960 FARSI_FONT_ID = class_2960.method_60655("adminpanel", "farsi");
    public static final class_11719.class_11721 FARSI_FONT = new class_11719.class_11721(FARSI_FONT_ID);

    /**
     * The persisted code is the constant's name as a string, written by setLanguage and matched by
     * getCurrentLanguage.
     */
    public enum Language {
        /**
         * The second argument is the label getLanguageButtonLabel returns while this language is
         * active.
         */
        EN("English", "[Lang: EN]"),
        FA("فارسی", "[زبان: فارسی]");

        private final String displayName;
        private final String buttonLabel;

        Language(String displayName, String buttonLabel) {
            this.displayName = displayName;
            this.buttonLabel = buttonLabel;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }
    }

    /**
     * Each map goes from key to display text; put writes both maps together, so every registered
     * key has an entry in each.
     */
    private static final Map<String, String> EN_MAP = new HashMap<>();
    private static final Map<String, String> FA_MAP = new HashMap<>();

    static {
        // Runs once when the class is first used, so get never sees unfilled maps.
        registerTranslations();
    }

    /**
     * Read from AdminStateManager on every call with no caching; only FA, in any letter case,
     * selects Persian, and any other value gives English, including null, because the literal is
     * the receiver of equalsIgnoreCase.
     */
    public static Language getCurrentLanguage() {
        String code = AdminStateManager.getLanguage();
        if ("FA".equalsIgnoreCase(code)) return Language.FA;
        return Language.EN;
    }

    public static boolean isPersian() {
        return getCurrentLanguage() == Language.FA;
    }

    /**
     * Any argument other than FA, null included, stores EN.
     */
    public static void setLanguage(Language lang) {
        AdminStateManager.setLanguage(lang == Language.FA ? "FA" : "EN");
    }

    /**
     * Reads the current language and then writes its opposite, so two toggles return to the
     * starting language.
     */
    public static void toggleLanguage() {
        setLanguage(isPersian() ? Language.EN : Language.FA);
    }

    /**
     * The label names the language currently in force, not the one a toggle would switch to.
     */
    public static String getLanguageButtonLabel() {
        return isPersian() ? Language.FA.getButtonLabel() : Language.EN.getButtonLabel();
    }

    /**
     * Lookup order is FA_MAP while Persian is active, then EN_MAP, then the key itself, so an
     * unregistered key such as sidebar.unknown is shown as sidebar.unknown. Only Persian values
     * are shaped here; English values and the fallback key come back unchanged.
     */
    public static String get(String key) {
        if (isPersian()) {
            String fa = FA_MAP.get(key);
            if (fa != null) {
                return normalizePersianForShaping(fa);
            }
        }
        String en = EN_MAP.get(key);
        if (en != null) {
            return en;
        }
        return key; // Fallback to translation key if missing
    }

    /**
     * Uses the same three ranges as hasPersianOrArabic and isArabicOrPersian, which also cover
     * Arabic digits and punctuation such as U+060C, not only letters.
     */
    public static boolean isPersianChar(char c) {
        return (c >= 0x0600 && c <= 0x06FF) || // Arabic/Persian block
               (c >= 0xFB50 && c <= 0xFDFF) || // Presentation Forms A
               (c >= 0xFE70 && c <= 0xFEFF);   // Presentation Forms B
    }

    /**
     * Null or empty input yields an empty component rather than a literal.
     */
    public static class_5250 createConditionalComponent(String rawText) {
        if (rawText == null || rawText.isEmpty()) {
            return class_2561.method_43473();
        }
        // Shaping runs first so the checks below see the final letters, with ZWSP and BOM already
        // removed; ZWNJ is dropped by the loop below.
        String text = normalizePersianForShaping(rawText);

        // If no Persian characters at all, return a simple literal text component!
        if (!hasPersianOrArabic(text)) {
            // Persian values written in English, such as the WorldEdit labels, take this path and
            // get no FARSI_FONT.
            return class_2561.method_43470(text);
        }

        // Otherwise, split the string into segments (Persian vs non-Persian)
        class_5250 root = class_2561.method_43473();
        StringBuilder segment = new StringBuilder();
        // Null means no classified character has been seen yet, so a leading space cannot be
        // neutral and opens a non-Persian run.
        Boolean currentSegmentIsPersian = null;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // Handle Minecraft color codes safely (copy the code and its state directly)
            if (c == '\u00A7' && i + 1 < text.length()) {
                // The § and its following character are copied as a pair into whichever run is
                // open, without classifying the second character, so a code never ends a run or
                // forms a run of its own.
                segment.append(c).append(text.charAt(i + 1));
                i++;
                continue;
            }

            // Skip invisible joiners/markers
            boolean isMarker = (c == '\u200C' || c == '\u200B' || c == '\uFEFF' || c == '\u200F' || c == '\u200E');
            // Markers are dropped from the output entirely, not just from classification.
            if (isMarker) {
                continue;
            }

            boolean isPersian = isPersianChar(c);
            // Spaces stay with the current block
            boolean isNeutral = (c == ' ') && (currentSegmentIsPersian != null);

            if (isNeutral) {
                segment.append(c);
            } else {
                if (currentSegmentIsPersian == null) {
                    currentSegmentIsPersian = isPersian;
                    segment.append(c);
                } else if (currentSegmentIsPersian == isPersian) {
                    segment.append(c);
                } else {
                    // Block switch! Append the finished segment
                    if (segment.length() > 0) {
                        // The finished run is flushed before the new character starts the next
                        // one, so runs keep their order in root.
                        appendSegment(root, segment.toString(), currentSegmentIsPersian);
                        segment.setLength(0);
                    }
                    currentSegmentIsPersian = isPersian;
                    segment.append(c);
                }
            }
        }

        // Append the last segment
        if (segment.length() > 0 && currentSegmentIsPersian != null) {
            appendSegment(root, segment.toString(), currentSegmentIsPersian);
        }

        return root;
    }

    /**
     * Each run becomes its own literal appended to root in order, so root's combined text equals
     * the shaped input minus markers.
     */
    private static void appendSegment(class_5250 root, String content, boolean isPersian) {
        if (content.isEmpty()) {
            return;
        }
        // Preserve exact original string (with color codes, spaces, and format strings)
        class_5250 part = class_2561.method_43470(content);
        if (isPersian) {
            // Persian segments are rendered with the custom Farsi font
            part.method_27694(s -> s.method_27704(FARSI_FONT));
        }
        root.method_10852(part);
    }

    /**
     * For a Persian value the text is shaped in get and then shaped again inside
     * createConditionalComponent.
     */
    public static class_2561 tr(String key) {
        return createConditionalComponent(get(key));
    }

    /**
     * For text that is not a translation key, such as player names, with the same shaping and run
     * splitting as tr.
     */
    public static class_2561 literal(String text) {
        return createConditionalComponent(text);
    }

    // --- Persian presentation-form shaping helper ---
    public static String normalizePersianForShaping(String text) {
        // Null and empty strings are returned as given.
        if (text == null || text.isEmpty()) return text;

        StringBuilder sb = new StringBuilder(text.length());
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // Copy formatting codes (e.g., §c) unchanged so they are not shaped into letters
            if (c == '\u00A7' && i + 1 < len) {
                // Copying the pair untouched also keeps the code's letter from being read as a
                // neighbour by the shaping below.
                sb.append(c).append(text.charAt(i + 1));
                i++;
                continue;
            }

            // Skip invisible joiners (ZWSP U+200B and BOM U+FEFF). ZWNJ U+200C is kept, so a
            // second pass still sees the break it makes.
            if (c == '\u200B' || c == '\uFEFF') {
                continue;
            }

            // Both neighbours are judged on the input text, not on what sb already holds, so
            // earlier substitutions never change later choices.
            boolean prevConnects = hasConnectingPrev(text, i);
            boolean nextConnects = hasConnectingNextLetter(text, i);

            // Standard letters: ي or ی or ى -> map to Arabic ي (U+064A) or Persian ی (U+06CC) based on context
            if (c == 'ی' || c == 'ي' || c == 'ى') {
                // The three source yeh letters all collapse to one of two outputs; e.g. in "پیر"
                // the ی is followed by ر (U+0631, inside U+0621 to U+064A), so it becomes U+064A,
                // while at a word end or before a space it becomes U+06CC.
                if (nextConnects) {
                    sb.append('\u064A'); // Arabic ي for connected positions
                } else {
                    sb.append('\u06CC'); // Persian ی for unconnected positions
                }
            }
            // Map Persian K (ک) based on context
            else if (c == 'ک') {
                if (nextConnects) {
                    sb.append('\u0643'); // Arabic ك for connected positions
                } else {
                    sb.append('\u06A9'); // Persian ک for unconnected positions
                }
            }
            // Map Persian Pe (پ)
            else if (c == 'پ') {
                // Example: in "پیر" the پ has no previous letter and the next ی connects, giving
                // the initial form U+FB58; in "سپ" the previous س connects and nothing follows,
                // giving the final form U+FB57.
                if (prevConnects && nextConnects) {
                    sb.append('\uFB59'); // Medial Persian Peh
                } else if (prevConnects) {
                    sb.append('\uFB57'); // Final Persian Peh
                } else if (nextConnects) {
                    sb.append('\uFB58'); // Initial Persian Peh
                } else {
                    sb.append('\uFB56'); // Isolated Persian Peh
                }
            }
            // Map Persian Che (چ)
            else if (c == 'چ') {
                if (prevConnects && nextConnects) {
                    sb.append('\uFB7D'); // Medial Persian Tcheh
                } else if (prevConnects) {
                    sb.append('\uFB7B'); // Final Persian Tcheh
                } else if (nextConnects) {
                    sb.append('\uFB7C'); // Initial Persian Tcheh
                } else {
                    sb.append('\uFB7A'); // Isolated Persian Tcheh
                }
            }
            // Map Persian Zhe (ژ)
            else if (c == 'ژ') {
                // Only the previous neighbour matters because zhe never joins forward; it is
                // listed in isRightJoinOnly.
                if (prevConnects) {
                    sb.append('\uFB8B'); // Final Persian Zheh
                } else {
                    sb.append('\uFB8A'); // Isolated Persian Zheh
                }
            }
            // Map Persian Gaf (گ)
            else if (c == 'گ') {
                if (prevConnects && nextConnects) {
                    sb.append('\uFB95'); // Medial Persian Gaf
                } else if (prevConnects) {
                    sb.append('\uFB93'); // Final Persian Gaf
                } else if (nextConnects) {
                    sb.append('\uFB94'); // Initial Persian Gaf
                } else {
                    sb.append('\uFB92'); // Isolated Persian Gaf
                }
            }
            else {
                // Every other character, including ZWNJ and letters not handled above, passes
                // through unchanged.
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Null gives false; a single character in the ranges is enough, e.g. a lone U+060C.
     */
    public static boolean hasPersianOrArabic(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x0600 && c <= 0x06FF) || // Arabic/Persian block
                (c >= 0xFB50 && c <= 0xFDFF) || // Presentation Forms A
                (c >= 0xFE70 && c <= 0xFEFF)) { // Presentation Forms B
                return true;
            }
        }
        return false;
    }

    private static boolean isArabicOrPersian(char c) {
        return (c >= 0x0600 && c <= 0x06FF) || // Arabic/Persian block
               (c >= 0xFB50 && c <= 0xFDFF) || // Presentation Forms A
               (c >= 0xFE70 && c <= 0xFEFF);   // Presentation Forms B
    }

    /**
     * Letters listed here join only to the letter before them, so the letter after one of them
     * gets no connection from behind. The zhe forms are listed so that a second shaping pass over
     * already shaped text still treats zhe as not joining forward.
     */
    private static boolean isRightJoinOnly(char c) {
        return c == '\u0622' || c == 'أ' || c == '\u0624' || c == 'إ' || c == 'ا' || c == 'د' || c == 'ذ' ||
               c == 'ر' || c == 'ز' || c == 'ژ' || c == 'و' || c == 'ة' ||
               c == '\uFB8A' || c == '\uFB8B'; // Zhe presentation forms
    }

    /**
     * Walks backwards to the nearest character that matters, skipping formatting pairs and
     * invisible marks, and reports whether that character joins forward.
     */
    private static boolean hasConnectingPrev(String text, int index) {
        for (int i = index - 1; i >= 0; i--) {
            char c = text.charAt(i);
            // Here i is the letter of a § code, so i-- plus the loop's own decrement steps over
            // both characters of the pair.
            if (i > 0 && text.charAt(i - 1) == '\u00A7') {
                i--; // Skip formatting codes (§c)
                continue;
            }
            // ZWNJ is not skipped here, so it reaches the final non-Arabic return and breaks the
            // chain.
            if (c == '\u00A7' || c == '\u200B' || c == '\uFEFF' || c == '\u200F' || c == '\u200E') {
                continue;
            }
            if (c == ' ') {
                return false; // Space always breaks connection chain
            }
            // Any character in the ranges that is not right-join-only counts as connecting,
            // including presentation forms and Arabic punctuation.
            if (isArabicOrPersian(c)) {
                if (isRightJoinOnly(c)) {
                    return false; // Right-join-only breaks forward joining
                }
                return true; // Left-joining Arabic/Persian letter connects
            }
            return false; // Non-Arabic/Persian letter breaks joining
        }
        return false; // Default at start of string
    }

    /**
     * Unlike hasConnectingPrev, right-join-only letters still count as connecting here, because
     * they accept a join from the letter before them.
     */
    private static boolean hasConnectingNextLetter(String text, int index) {
        int len = text.length();
        for (int i = index + 1; i < len; i++) {
            char c = text.charAt(i);
            // Skips the § and its code letter together; a § at the very end falls through and
            // breaks the chain.
            if (c == '\u00A7' && i + 1 < len) {
                i++; // Skip formatting codes (§c)
                continue;
            }
            // ZWNJ is absent from this list, so it reaches the last return and stops forward
            // joining.
            if (c == '\u200B' || c == '\uFEFF' || c == '\u200F' || c == '\u200E') {
                continue;
            }
            // Whitespace, brackets, and basic punctuation (neutrals) break joining
            if (c == ' ' || c == '(' || c == ')' || c == '[' || c == ']' || c == '{' || c == '}' ||
                c == '.' || c == ',' || c == ':' || c == ';' || c == '!' || c == '?' || c == '/' || 
                c == '\\' || c == '-' || c == '_' || c == '|' || c == '>' || c == '<' || c == '\n' || c == '\r' || c == '\t' ||
                c == '»' || c == '«' || c == '،' || c == '؛' || c == '؟' || c == '"' || c == '\'' || c == '`' || c == '*' || c == '+' || c == '=' ) {
                return false;
            }
            // Arabic/Persian letters and presentation forms connect
            if (c >= 0x0621 && c <= 0x064A) return true;
            // These Persian letters lie above U+064A, so the range check on the previous line
            // alone would treat them as breaking the chain.
            if (c == 'پ' || c == 'چ' || c == 'ژ' || c == 'ک' || c == 'گ' || c == 'ی') return true;
            if (c >= 0xFB50 && c <= 0xFDFF) return true; // Presentation Forms A
            if (c >= 0xFE70 && c <= 0xFEFF) return true; // Presentation Forms B
            return false; // Any other character breaks joining chain
        }
        return false; // End of string
    }

    /**
     * Calling put again with the same key replaces both values.
     */
    private static void put(String key, String en, String fa) {
        EN_MAP.put(key, en);
        FA_MAP.put(key, fa);
    }

    /**
     * Persian values consistently write parentheses as ")...(", and Persian hint values carry two
     * leading spaces and one trailing space; new entries follow the same pattern.
     */
    private static void registerTranslations() {
        // --- 1. Header, Navigation & Sidebar ---
        put("header.panel_title", "Admin Control Panel", "کنترل پنل ادمین");
        put("sidebar.punishment", "Punishment", "مجازاتها");
        put("sidebar.worldedit", "WorldEdit", "ورلد ادیت");
        put("sidebar.staff_server", "Staff & Server", "مدیریت و سرور");
        put("sidebar.chat_alerts", "Chat & Alerts", "چت و هشدارها");

        // --- 2. Punishment Tool (Steps 1, 2, 3) ---
        put("punish.step1.header", "STEP 1: SELECT TARGET PLAYER", "مرحله ۱: انتخاب پلیر هدف");
        put("punish.step1.online_count", "Online", "آنلاین");
        // The padding is part of the value, so it also reaches the component text.
        put("punish.step1.search_hint", "Search online player or rank...", "  جستجوی نام پلیر یا رنک... ");
        put("punish.step1.offline_header", "OR SELECT OFFLINE / CUSTOM PLAYER", "یا انتخاب پلیر آفلاین / دلخواه");
        put("punish.step1.offline_hint", "Enter offline / custom username...", "  نام کاربری پلیر آفلاین را وارد کنید... ");
        put("punish.step1.offline_button", "Select Offline >", "انتخاب پلیر آفلاین >");
        put("punish.step1.btn_tp", "TP", "انتقال");
        put("punish.step1.btn_here", "Here", "آوردن");
        put("punish.step1.btn_history", "History", "سوابق");
        put("punish.step1.btn_alts", "Alts", "اکانتها");
        put("punish.step1.prev_page", "< Prev Page", "< صفحه قبل");
        put("punish.step1.next_page", "Next Page >", "صفحه بعد >");
        put("punish.step1.no_match", "No matching players found. Enter an offline name below:", "هیچ بازیکنی یافت نشد. نام آفلاین را در پایین وارد کنید:");

        put("punish.step2.header", "STEP 2: CHOOSE PUNISHMENT ACTION TYPE", "مرحله ۲: انتخاب نوع مجازات");
        put("punish.step2.target_label", "Target Player: ", "پلیر هدف: ");
        put("punish.step2.ban", "BAN PLAYER", "بن کردن پلیر");
        put("punish.step2.mute", "MUTE PLAYER", "میوت کردن پلیر");
        put("punish.step2.kick", "KICK PLAYER", "کیک کردن پلیر");
        put("punish.step2.warn", "WARN PLAYER", "اخطار به پلیر");
        put("punish.step2.change_player", "Change Player", "تغییر پلیر");
        // The reversed brackets here enclose an English command, yet they still split into their
        // own non-Persian run in createConditionalComponent.
        put("punish.step2.tp_header", "ADVANCED TELEPORTATION: SEND TARGET TO ANOTHER PLAYER (/teleport)", "تلپورت پیشرفته: انتقال پلیر هدف به بازیکنی دیگر )/teleport(");
        put("punish.step2.dest_hint", "Destination username (or @s / coords)...", "  نام پلیر مقصد )یا @s / مختصات(... ");
        put("punish.step2.send_to_dest", "Send Player to Target", "انتقال پلیر به هدف");

        put("punish.step3.target", "Target: ", "هدف: ");
        put("punish.step3.action", "Action: ", "اقدام: ");
        put("punish.step3.back", "< Back to Type", "< بازگشت به نوع اقدام");
        put("punish.step3.change_player", "Change Player", "تغییر پلیر");
        put("punish.step3.presets_header", "REASON PRESETS (ExampleCraft Rules)", "دلایل پیشفرض )قوانین سرور(");
        put("punish.step3.page", "Page", "صفحه");
        put("punish.step3.dur_header", "DURATION (* = Rule-Allowed For Preset: ", "مدت زمان )* = مجاز برای دلیل انتخابی(: ");
        put("punish.step3.none", "None", "هیچکدام");
        put("punish.step3.reason_header", "REASON / BAN MESSAGE (Auto-filled or Custom Edit):", "علت / متن مجازات )خودکار یا دستی(:");
        put("punish.step3.reason_hint", "Type custom reason here or pick a preset above...", "  علت را تایپ کنید یا از گزینه‌های بالا انتخاب کنید... ");
        put("punish.step3.cmd_preview", "COMMAND PREVIEW:", "پیشنمایش دستور:");
        put("punish.step3.execute", "Execute Punishment", "اجرای مجازات");
        put("punish.step3.prev", "< Prev", "< قبلی");
        put("punish.step3.next", "Next >", "بعدی >");

        // --- 3. Modals (History & Alts) ---
        put("modal.close", "[X Close]", "[X بستن]");
        put("modal.history_title", "PUNISHMENT HISTORY: ", "سوابق مجازات: ");
        put("modal.alts_title", "ALTS & LINKED ACCOUNTS: ", "اکانتهای مرتبط: ");
        put("modal.cmd_executed", "Command executed: ", "دستور اجرا شده: ");
        put("modal.waiting", "Waiting for server response...", "در انتظار پاسخ سرور...");
        put("modal.waiting_sub", "(Responses are captured live from server chat packets)", ")پاسخ‌ها به صورت زنده از پکت‌های سرور دریافت می‌شوند(");

        // --- 4. WorldEdit Hub ---
        put("we.sec.selection", "Selection & Tools", "Selection & Tools");
        put("we.sec.history", "History & Clipboard", "History & Clipboard");
        put("we.sec.block_radius", "Block / Pattern   |   Radius / Size  (for shape ops)", "Block / Pattern   |   Radius / Size  )for shape ops(");
        put("we.sec.shapes", "Shape Operations  (Block field = source; Radius field = size | replace-to)", "عملیات ساخت و تغییر شکل  )بلوک = مبدا؛ شعاع = اندازه یا مقصد(");
        put("we.btn.wand", "Wand", "Wand");
        put("we.btn.deselect", "Deselect", "Deselect");
        // Here the Persian value differs from the English one even though both are in Latin
        // letters.
        put("we.btn.pos1", "Pos1", "Point 1");
        put("we.btn.pos2", "Pos2", "Point 2");
        put("we.btn.expand_vert", "Expand Vert", "Expand Vert");
        put("we.btn.undo", "Undo", "Undo");
        put("we.btn.redo", "Redo", "Redo");
        put("we.btn.copy", "Copy", "Copy");
        put("we.btn.paste", "Paste", "Paste");
        put("we.btn.cut", "Cut", "Cut");
        put("we.field.block", "Block / Pattern (e.g. stone)", "بلوک / پترن )مثلا stone(");
        put("we.hint.block", "Pattern / Block ID (e.g. stone)...", "  شناسه یا پترن بلوک )مثلا stone(... ");
        put("we.field.radius", "Radius / Size (e.g. 5)", "شعاع / اندازه )مثلا 5(");
        put("we.hint.radius", "Radius (1-30)...", "  شعاع )۱ تا ۳۰(... ");
        put("we.hint.fills_selection", "fills selection", "fills selection");
        put("we.hint.fills_walls", "fills walls", "fills walls");
        put("we.hint.block_to_block", "block -> block", "block -> block");
        put("we.hint.cylinder", "cylinder", "cylinder");
        put("we.hint.sphere", "sphere", "sphere");

        // --- 5. Staff & Server Hub ---
        put("staff.sec.tools", "STAFF TOOLS & MONITORING", "ابزارهای استاف و نظارت");
        put("staff.sec.server", "SERVER MANAGEMENT", "مدیریت سرور");
        put("staff.sec.teleport", "ADVANCED TELEPORTATION", "تلپورت پیشرفته");
        put("staff.sec.command", "CUSTOM COMMAND RUNNER", "اجرای دستورات دلخواه");
        // The tool names stay in English for both languages.
        put("staff.tool.grim", "Grim Alerts", "Grim Alerts");
        put("staff.tool.socialspy", "SocialSpy", "SocialSpy");
        put("staff.tool.spymsg", "SpyMsg", "SpyMsg");
        put("staff.tool.vanish", "/vanish", "Vanish Mode");
        put("staff.srv.plugins", "Server Plugins", "Plugins");
        put("staff.srv.tps", "Server TPS", "Check TPS");
        put("staff.srv.save_all", "Save All", "Save Server");
        // Persian values can be mixed with English ones in one group; each is handled alone when
        // it is turned into a component.
        put("staff.srv.whitelist_on", "Whitelist On", "فعال کردن وایتلیست");
        put("staff.srv.whitelist_off", "Whitelist Off", "غیرفعال کردن وایتلیست");
        put("staff.srv.reload", "Reload Confirm", "Reload Server");
        put("staff.srv.gm_creative", "Gamemode Creative", "Creative Mode");
        put("staff.srv.gm_spectator", "Gamemode Spectator", "Spectator Mode");
        put("staff.tp.source_field", "Source User", "پلیر مبدا");
        put("staff.tp.source_hint", "Source User (player to move)...", "  پلیر مبدا )برای جابجایی(... ");
        put("staff.tp.dest_field", "Destination User", "پلیر مقصد");
        put("staff.tp.dest_hint", "Destination User (or @s)...", "  پلیر مقصد )یا @s(... ");
        put("staff.tp.user1_user2", "Teleport User1 -> User2", "انتقال پلیر ۱ به پلیر ۲");
        put("staff.tp.bring_to_me", "Bring User1 to Me", "آوردن پلیر ۱ پیش من");
        put("staff.tp.go_to_user1", "Go to User1 (/tp)", "رفتن پیش پلیر ۱");
        put("staff.cmd.field", "Custom command", "دستور دلخواه");
        put("staff.cmd.hint", "Type any server command (e.g. /ban, /weather clear, //set)...", "  دستور دلخواه را وارد کنید )مثلا /ban, /weather clear(... ");
        put("staff.cmd.send", "Send", "ارسال");
        put("staff.cmd.footnote", "[i]  Commands are dispatched via client network handler. Press Enter to execute.", "[i]  دستورات از طریق هندلر شبکه ارسال می‌شوند. برای اجرا اینتر بزنید.");

        // --- 6. Chat & Alerts Hub ---
        put("chat.filter.all", "All Feed", "All Feed");
        put("chat.filter.staff_chat", "StaffChat (/sc)", "Staff Chat");
        put("chat.filter.anticheat", "Anticheat & Warns", "Anticheat & Warns");
        put("chat.filter.spy_history", "Spy & History", "Spy & History");
        // The ZWNJ in this value survives get's shaping and is then dropped by
        // createConditionalComponent's marker check.
        put("chat.filter.swears", "Swears", "فحش‌ها");
        put("chat.btn.clear", "Clear", "حذف");
        put("chat.btn.tp", "TP", "انتقال");
        put("chat.btn.here", "Here", "آوردن");
        put("chat.btn.punish", "Punish", "مجازات");
        put("chat.sc.toggle", "Toggle /sc", "تغییر حالت /sc");
        put("chat.sc.field_hint", "Type message to StaffChat (/sc)...", "  نوشتن پیام در چت استاف... ");
        // Mixes a Persian word with a command in reversed brackets, so it yields a Persian run
        // followed by a non-Persian run.
        put("chat.sc.send", "Send (/sc)", "ارسال )/sc(");
        put("chat.hist.hint", "Enter player username to inspect /history...", "  نام پلیر برای بررسی سوابق )/history(... ");
        put("chat.hist.query", "Query /hist", "بررسی سوابق");
    }
}
