/*
 * Keeps the admin panel's shared client-side state: a bounded in-memory log of classified chat
 * lines with unread alert and swear counters, plus toggles (alerts, social spy, spy msg, vanish,
 * language) saved as pretty-printed JSON in the Fabric config directory. Chat enters through
 * handleIncomingMessage, which splits it into lines; each line is stripped of color codes, scanned
 * for toggle confirmations, classified into a log type, searched for a player name and appended
 * through addLogEntry. Toggle changes are mirrored into StaffServerTab's static fields, saved, and
 * followed by a rebuild of any open AdminPanelScreen. The static initializer loads the file once,
 * when the class is first used.
 */
package com.galdarel.state;

import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.screen.AdminTab;
import com.galdarel.screen.tab.PunishmentTab;
import com.galdarel.screen.tab.StaffServerTab;
import com.galdarel.util.SwearDetector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_640;

public class AdminStateManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The state file sits directly in the Fabric config directory; load reads it and save rewrites
     * it whole.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("adminpanel_state.json");
    /**
     * Cap on LOG_ENTRIES: when an add makes the list 101 long, the oldest entry is dropped, so at
     * most 100 are kept.
     */
    private static final int MAX_LOGS = 100;

    // Data class for a single staff log entry
    public static class LogEntry {
        /**
         * processSingleMessage assigns STAFF_CHAT, ANTICHEAT, SWEAR, SPY, HISTORY or SYSTEM;
         * direct callers of addLogEntry may pass any value.
         */
        public enum Type { STAFF_CHAT, ANTICHEAT, SPY, HISTORY, SPY_HISTORY, SWEAR, SYSTEM }
        private final String time;
        /**
         * Text after stripFormatting, so it holds no § or & color codes.
         */
        private final String cleanText;
        private final Type type;
        /**
         * Player name found for the entry, or null when no pattern produced one.
         */
        private final String detectedPlayer;
        /**
         * Kept apart from type because type follows a priority order: a staff chat line with a
         * swear is stored as STAFF_CHAT with this flag true.
         */
        private final boolean isSwear;

        public LogEntry(String time, String cleanText, Type type, String detectedPlayer, boolean isSwear) {
            this.time = time;
            this.cleanText = cleanText;
            this.type = type;
            this.detectedPlayer = detectedPlayer;
            this.isSwear = isSwear;
        }

        /**
         * Same as the five-argument constructor with isSwear false.
         */
        public LogEntry(String time, String cleanText, Type type, String detectedPlayer) {
            this(time, cleanText, type, detectedPlayer, false);
        }

        public String getTime() { return time; }
        public String getCleanText() { return cleanText; }
        public Type getType() { return type; }
        public String getDetectedPlayer() { return detectedPlayer; }
        public boolean isSwear() { return isSwear; }
    }

    // Live log storage
    private static final List<LogEntry> LOG_ENTRIES = new ArrayList<>();
    /**
     * Counts ANTICHEAT, STAFF_CHAT and SPY entries added while the open AdminPanelScreen isn't on
     * tab 3; reset by clearLogEntries and resetUnreadAlertCount.
     */
    private static int unreadAlertCount = 0;
    /**
     * Counts swear entries under the same tab-3 rule; reset by all three reset paths.
     */
    private static int unreadSwearCount = 0;

    /**
     * Returns a snapshot copy, so callers can iterate outside the lock and later additions never
     * change the returned list.
     */
    public static synchronized List<LogEntry> getLogEntries() {
        return new ArrayList<>(LOG_ENTRIES);
    }

    /**
     * Empties the log and both counters together, then redraws so badges and lists agree.
     */
    public static synchronized void clearLogEntries() {
        LOG_ENTRIES.clear();
        unreadAlertCount = 0;
        unreadSwearCount = 0;
        refreshOpenScreen();
    }

    public static synchronized int getUnreadAlertCount() {
        return unreadAlertCount;
    }

    /**
     * Also zeroes the swear counter, while resetUnreadSwearCount leaves the alert counter alone.
     */
    public static synchronized void resetUnreadAlertCount() {
        unreadAlertCount = 0;
        unreadSwearCount = 0;
        refreshOpenScreen();
    }

    public static synchronized int getUnreadSwearCount() {
        return unreadSwearCount;
    }

    public static synchronized void resetUnreadSwearCount() {
        unreadSwearCount = 0;
        refreshOpenScreen();
    }

    /**
     * Removes §/& color codes in three passes and trims the result; null becomes an empty string.
     */
    public static String stripFormatting(String input) {
        if (input == null) return "";
        // The "#RRGGBB" form must go first: the single-code pattern below doesn't accept '#', so
        // "&#FF00AAHi" would otherwise leave "#FF00AAHi".
        String s = input.replaceAll("(?i)[§&]#[0-9A-F]{6}", "");
        // Removes the "§x§F§F§0§0§A§A" style, an x followed by six prefixed hex digits, in one
        // match.
        s = s.replaceAll("(?i)[§&]x([§&][0-9A-F]){6}", "");
        // Removes single codes: digits, A-F, K-O, R and X after § or &, case-insensitive.
        s = s.replaceAll("(?i)[§&][0-9A-FK-ORX]", "");
        return s.trim();
    }

    /**
     * Same as the four-argument form with isSwear false.
     */
    public static synchronized void addLogEntry(String text, LogEntry.Type type, String detectedPlayer) {
        addLogEntry(text, type, detectedPlayer, false);
    }

    /**
     * Synchronized with the other log methods, so the list and both counters change together; the
     * screen is rebuilt after every accepted entry.
     */
    public static synchronized void addLogEntry(String text, LogEntry.Type type, String detectedPlayer, boolean isSwear) {
        // Null or blank text adds nothing, and no counter or screen update happens.
        if (text == null || text.trim().isEmpty()) return;
        // The timestamp is the local clock when the entry is added, formatted like "14:05:09".
        String timeStr = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // Stripped here too so direct callers can pass formatted text.
        String clean = stripFormatting(text);
        // A null player asks extractDetectedPlayer for one; a non-null value, even an empty
        // string, is stored as given.
        if (detectedPlayer == null) {
            detectedPlayer = extractDetectedPlayer(clean, type);
        }
        LOG_ENTRIES.add(new LogEntry(timeStr, clean, type, detectedPlayer, isSwear));
        // Removing index 0 keeps the list in arrival order with the oldest first.
        if (LOG_ENTRIES.size() > MAX_LOGS) {
            LOG_ENTRIES.remove(0);
        }

        // Increase unread alert count if this is an important log type
        if (type == LogEntry.Type.ANTICHEAT || type == LogEntry.Type.STAFF_CHAT || type == LogEntry.Type.SPY) {
            class_310 mc = class_310.method_1551();
            // A message that arrives while the open AdminPanelScreen has tab 3 active counts as
            // already seen and isn't added to the unread count.
            boolean onAlertsTab = (mc != null && mc.field_1755 instanceof AdminPanelScreen panel && panel.getActiveTab() == 3);
            if (!onAlertsTab) {
                unreadAlertCount++;
            }
        }

        // Separate counter for swear detections
        if (isSwear || type == LogEntry.Type.SWEAR) {
            // Checked independently of the alert block, so one STAFF_CHAT line flagged as a swear
            // raises both counters.
            class_310 mc = class_310.method_1551();
            boolean onAlertsTab = (mc != null && mc.field_1755 instanceof AdminPanelScreen panel && panel.getActiveTab() == 3);
            if (!onAlertsTab) {
                unreadSwearCount++;
            }
        }

        refreshOpenScreen();
    }

    /**
     * Returns the first player-list name of three or more characters found case-insensitively in
     * the text, in the collection's iteration order; with "Alex" and "Alexander" both listed,
     * "Alexander joined" may return either.
     */
    public static String detectOnlinePlayer(String text) {
        if (text == null || text.isEmpty()) return null;
        // Score/ping/TPS status lines and join or leave notices return null before any player
        // lookup.
        String lower = text.toLowerCase(Locale.ROOT);
        // Don't detect player from server information messages
        if (text.startsWith("[Score:") || lower.startsWith("[score:") ||
            (lower.contains("score:") && lower.contains("ping:") && lower.contains("tps:")) ||
            text.contains("[+]") || text.contains("[<-]") || text.contains("[-] ") ||
            lower.contains("joined the game") || lower.contains("left the game")) {
            return null;
        }
        try {
            class_310 mc = class_310.method_1551();
            // Without a method_1562 result or with an empty player collection there is nothing to
            // match, so null.
            if (mc == null || mc.method_1562() == null) return null;
            Collection<class_640> players = mc.method_1562().method_2880();
            if (players == null || players.isEmpty()) return null;

            String lowerText = text.toLowerCase(Locale.ROOT);
            for (class_640 p : players) {
                if (p != null && p.method_2966() != null) {
                    String name = p.method_2966().name();
                    // Names shorter than three characters are skipped so they don't match inside
                    // ordinary words.
                    if (name != null && name.length() >= 3) {
                        String lowerName = name.toLowerCase(Locale.ROOT);
                        if (lowerText.contains(lowerName)) {
                            return name;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Tries message formats in a fixed order and returns the first hit; each takes the last
     * whitespace token before a delimiter, removes brackets, parentheses, angle brackets, colons
     * and §, and accepts it only at three or more characters.
     */
    public static String extractDetectedPlayer(String clean, LogEntry.Type type) {
        if (clean == null || clean.isEmpty()) return null;
        String lower = clean.toLowerCase(Locale.ROOT);
        // Status lines with score, ping and TPS carry no player.
        if (clean.startsWith("[Score:") || lower.startsWith("[score:") ||
            (lower.contains("score:") && lower.contains("ping:") && lower.contains("tps:"))) {
            return null;
        }

        // These are plain substring tests anywhere in the line, so any line containing "left",
        // "joined" or "connected" gets no player, even ordinary chat.
        if (lower.contains("joined") || lower.contains("left") ||
            lower.contains("-> lobby") || lower.contains("connected") ||
            lower.contains("disconnected") || clean.contains("[->]") ||
            clean.contains("[<-]") || clean.contains("[+]") || clean.contains("[-]") ||
            clean.contains("[-] ") || clean.contains("FLIGHT •") || clean.contains("FLY MODE") ||
            lower.contains("flight •") || lower.contains("fly mode")) {
            return null;
        }

        // 1. Try sender arrow format: "Sender ➡ Receiver: text" or "Sender » Receiver: text"
        if (clean.contains(" ➡ ") || clean.contains(" » ") || clean.contains(" ➜ ")) {
            // The first arrow style found in this order wins, even if another style appears
            // earlier in the text.
            int arrowIdx = -1;
            if (clean.contains(" ➡ ")) arrowIdx = clean.indexOf(" ➡ ");
            else if (clean.contains(" » ")) arrowIdx = clean.indexOf(" » ");
            else if (clean.contains(" ➜ ")) arrowIdx = clean.indexOf(" ➜ ");

            if (arrowIdx != -1) {
                String before = clean.substring(0, arrowIdx).trim();
                // Example: "[VIP] Steve ➡ Alex: hi" gives before "[VIP] Steve", tokens ["[VIP]",
                // "Steve"], and the sender "Steve".
                String[] tokens = before.split("\\s+");
                if (tokens.length > 0) {
                    String sender = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    if (!sender.isEmpty() && sender.length() >= 3) {
                        return sender;
                    }
                }
            }
        }

        // 2. Try Staff chat format: "[StaffChat] Author: message"
        if (type == LogEntry.Type.STAFF_CHAT || clean.contains("[Staff]") || clean.contains("[SC]") || clean.contains("[StaffChat]")) {
            // The colon must come after the last ']', so "[StaffChat] Mod Alex: hi" yields "Mod
            // Alex" and then "Alex"; a ']' inside the message after the colon makes this step
            // fail.
            int colonIdx = clean.indexOf(':');
            int staffBracket = clean.lastIndexOf(']');
            if (colonIdx != -1 && colonIdx > staffBracket) {
                String authorPart = clean.substring(staffBracket + 1, colonIdx).trim();
                String[] tokens = authorPart.split("\\s+");
                if (tokens.length > 0) {
                    String author = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    // "You" is refused so the local player's own echoed staff messages get no
                    // author.
                    if (!author.isEmpty() && !author.equalsIgnoreCase("You") && author.length() >= 3) {
                        return author;
                    }
                }
            }
        }

        // 3. Try SPY MSG format: "[SPY | MSG] Sender -> Receiver: text"
        boolean isSpyMsg = lower.contains("spy|msg") || lower.contains("spymsg") || clean.matches("(?i).*\\[spy.*msg\\].*");
        if ((type == LogEntry.Type.SPY || clean.contains("[SPY")) && isSpyMsg) {
            int arrowIdx = -1;
            // "-->" is checked before "->" because indexOf("->") in "Steve --> Alex" points at the
            // second dash, leaving "Steve -" and a last token "-" that the length check rejects.
            if (clean.contains("-->")) arrowIdx = clean.indexOf("-->");
            else if (clean.contains("->")) arrowIdx = clean.indexOf("->");
            else if (clean.contains("➡")) arrowIdx = clean.indexOf("➡");
            else if (clean.contains("→")) arrowIdx = clean.indexOf("→");

            int bracketIdx = clean.indexOf(']');
            // The arrow must follow the first ']': "[SPY | MSG] Steve -> Alex: hi" gives the
            // section "Steve".
            if (bracketIdx != -1 && arrowIdx > bracketIdx) {
                String senderSection = clean.substring(bracketIdx + 1, arrowIdx).trim();
                String[] tokens = senderSection.split("\\s+");
                if (tokens.length > 0) {
                    String sender = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    if (!sender.isEmpty() && sender.length() >= 3) {
                        return sender;
                    }
                }
            }
        }

        // 4. Try Guild spy format: "[SPY | Guild] (Guild) Sender: message"
        boolean isSpyGuild = lower.contains("spy|guild") || lower.contains("spyguild") || clean.matches("(?i).*\\[spy.*guild\\].*");
        if ((type == LogEntry.Type.SPY || clean.contains("[SPY")) && isSpyGuild) {
            int closeParen = clean.indexOf(')');
            // The colon is searched only after the first ')', so "[SPY | Guild] (Knights) Steve:
            // hi" yields "Steve".
            int colon = closeParen != -1 ? clean.indexOf(':', closeParen) : -1;
            if (closeParen != -1 && colon > closeParen) {
                String senderSection = clean.substring(closeParen + 1, colon).trim();
                String[] tokens = senderSection.split("\\s+");
                if (tokens.length > 0) {
                    String sender = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    if (!sender.isEmpty() && sender.length() >= 3) {
                        return sender;
                    }
                }
            }
        }

        // 5. Anticheat & security alerts
        if (type == LogEntry.Type.ANTICHEAT || isAnticheatSecurityMessage(clean)) {
            // Themis format: "[Themis] PlayerName was flagged for ..."
            if (clean.contains("[Themis]")) {
                // The offset 8 is the length of "[Themis]"; the name is the last token before "was
                // flagged", or else the first token after the tag.
                int idx = clean.indexOf("[Themis]") + 8;
                String after = clean.substring(idx).trim();
                int flagged = after.toLowerCase(Locale.ROOT).indexOf("was flagged");
                if (flagged != -1) {
                    String p = after.substring(0, flagged).trim();
                    String[] tokens = p.split("\\s+");
                    if (tokens.length > 0) {
                        String name = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                        if (!name.isEmpty() && name.length() >= 3) return name;
                    }
                } else {
                    String[] tokens = after.split("\\s+");
                    if (tokens.length > 0) {
                        String name = tokens[0].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                        if (!name.isEmpty() && name.length() >= 3) return name;
                    }
                }
            }
            // ANTICHEAT prefix format: "ANTICHEAT: PlayerName failed ..."
            else if (clean.toUpperCase(Locale.ROOT).contains("ANTICHEAT")) {
                // The offset 9 is the length of "ANTICHEAT"; for "ANTICHEAT: Steve failed Reach"
                // the optional colon is dropped and "Steve" is taken before "failed".
                int acIdx = clean.toUpperCase(Locale.ROOT).indexOf("ANTICHEAT");
                String after = clean.substring(acIdx + 9).trim();
                if (after.startsWith(":")) after = after.substring(1).trim();
                int failed = after.toLowerCase(Locale.ROOT).indexOf("failed");
                if (failed != -1) {
                    String p = after.substring(0, failed).trim();
                    String[] tokens = p.split("\\s+");
                    if (tokens.length > 0) {
                        String name = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                        if (!name.isEmpty() && name.length() >= 3) return name;
                    }
                } else {
                    String[] tokens = after.split("\\s+");
                    if (tokens.length > 0) {
                        String name = tokens[0].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                        if (!name.isEmpty() && name.length() >= 3) return name;
                    }
                }
            }
            // Bracket-prefixed format: "[Alert] PlayerName failed ..." or "[Grim] PlayerName was flagged ..."
            else if (clean.startsWith("[Alert]") || clean.startsWith("[Grim]") || clean.startsWith("[X] (")) {
                // For these tags the text after the first ']' is used; "[Alert] Steve failed Fly"
                // gives "Steve".
                int closeBracket = clean.indexOf(']');
                if (closeBracket != -1 && closeBracket + 1 < clean.length()) {
                    String after = clean.substring(closeBracket + 1).trim();
                    int failed = after.toLowerCase(Locale.ROOT).indexOf("failed");
                    int flagged = after.toLowerCase(Locale.ROOT).indexOf("was flagged");
                    // When both phrases occur, the split is at "failed".
                    int splitIdx = failed != -1 ? failed : flagged;
                    if (splitIdx != -1) {
                        String p = after.substring(0, splitIdx).trim();
                        String[] tokens = p.split("\\s+");
                        if (tokens.length > 0) {
                            String name = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                            if (!name.isEmpty() && name.length() >= 3) return name;
                        }
                    } else {
                        // Without either phrase the first token after the tag is taken, so "[Grim]
                        // Steve Reach" gives "Steve".
                        String[] tokens = after.split("\\s+");
                        if (tokens.length > 0) {
                            String name = tokens[0].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                            if (!name.isEmpty() && name.length() >= 3) return name;
                        }
                    }
                }
            }
            // Fallback: "<player> was flagged for ..."
            else if (lower.contains("was flagged for")) {
                int idx = lower.indexOf("was flagged for");
                String before = clean.substring(0, idx).trim();
                String[] tokens = before.split("\\s+");
                if (tokens.length > 0) {
                    String name = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    if (!name.isEmpty() && name.length() >= 3) return name;
                }
            }
            // Fallback: "<player> failed timer"
            else if (lower.contains("failed timer")) {
                // Splits at the first "failed", so "Steve failed timer" gives "Steve"; an earlier
                // "failed" elsewhere in the line moves the split there.
                int idx = lower.indexOf("failed");
                String before = clean.substring(0, idx).trim();
                String[] tokens = before.split("\\s+");
                if (tokens.length > 0) {
                    String name = tokens[tokens.length - 1].replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    if (!name.isEmpty() && name.length() >= 3) return name;
                }
            }
        }
        // Reached when no step yields a name; inside step 5 only the first matching format branch
        // is tried, and a branch that finds nothing doesn't fall through to the others.
        return null;
    }

    /**
     * Serialized by Gson; StateData has a no-argument constructor, so keys missing from the file
     * keep these defaults.
     */
    public static class StateData {
        public boolean grimAlertsOn = false;
        public boolean socialSpyOn = false;
        public boolean spyMsgOn = false;
        public boolean vanishOn = false;
        public String language = "EN";
    }

    /**
     * Replaced wholesale by load when the file parses; every accessor reads through this
     * reference.
     */
    private static StateData state = new StateData();
    /**
     * Latest server text, written by setLastServerResponse and by every processed line.
     */
    private static String lastServerResponse = "";

    static {
        // Runs after the field initializers above because static initialization follows source
        // order; placed earlier, the "new StateData()" initializer would overwrite the loaded
        // state.
        load();
    }

    public static String getLanguage() {
        // Falls back to "EN" for a null or blank value.
        return (state != null && state.language != null && !state.language.trim().isEmpty()) ? state.language : "EN";
    }

    public static void setLanguage(String lang) {
        // Only "FA" in any case is kept; every other value, including null, becomes "EN".
        state.language = (lang != null && lang.equalsIgnoreCase("FA")) ? "FA" : "EN";
        save();
        refreshOpenScreen();
    }

    public static boolean isGrimAlertsOn() {
        return state.grimAlertsOn;
    }

    public static void setGrimAlertsOn(boolean val) {
        state.grimAlertsOn = val;
        // StaffServerTab keeps its own static copy, so each toggle setter writes both before
        // saving.
        StaffServerTab.grimAlertsOn = val;
        save();
        refreshOpenScreen();
    }

    public static boolean isSocialSpyOn() {
        return state.socialSpyOn;
    }

    public static void setSocialSpyOn(boolean val) {
        state.socialSpyOn = val;
        StaffServerTab.socialSpyOn = val;
        save();
        refreshOpenScreen();
    }

    public static boolean isSpyMsgOn() {
        return state.spyMsgOn;
    }

    public static void setSpyMsgOn(boolean val) {
        state.spyMsgOn = val;
        StaffServerTab.spyMsgOn = val;
        save();
        refreshOpenScreen();
    }

    public static boolean isVanishOn() {
        return state.vanishOn;
    }

    /**
     * Vanish is saved like the others, but load always resets it to false, so it never survives a
     * restart.
     */
    public static void setVanishOn(boolean val) {
        state.vanishOn = val;
        save();
        refreshOpenScreen();
    }

    /**
     * Turns vanish off in memory without saving; redraws only if it was on.
     */
    public static void resetSessionVanish() {
        if (state.vanishOn) {
            state.vanishOn = false;
            refreshOpenScreen();
        }
    }

    public static String getLastServerResponse() {
        return lastServerResponse;
    }

    public static void setLastServerResponse(String msg) {
        if (msg == null) return;
        // Text that is blank after formatting removal and trimming leaves the previous response in
        // place with no redraw.
        String clean = class_124.method_539(msg).trim();
        if (!clean.isEmpty()) {
            lastServerResponse = clean;
            refreshOpenScreen();
        }
    }

    public static void handleIncomingMessage(String rawMessage) {
        if (rawMessage == null || rawMessage.isEmpty()) return;
        // Splits on "\n" or "\r\n" so each line of a multi-line message is processed and logged on
        // its own.
        String[] lines = rawMessage.split("\\r?\\n");
        for (String line : lines) {
            processSingleMessage(line);
        }
    }

    /**
     * Updates toggles from confirmation text first, then classifies and logs the line; toggle
     * updates save once at the end instead of per match.
     */
    private static void processSingleMessage(String rawLine) {
        if (rawLine == null || rawLine.isEmpty()) return;
        String clean = stripFormatting(rawLine);
        if (clean.isEmpty()) return;
        String lower = clean.toLowerCase(Locale.ROOT);
        
        // Set only when a value actually flips, so repeated confirmations cause no save or redraw.
        boolean changed = false;
        // 1. Anticheat / Alerts toggles
        if (lower.contains("cheat alerts has been enabled")) {
            // The "enabled" phrase is tested first; a line with both phrases turns alerts on.
            if (!state.grimAlertsOn) {
                state.grimAlertsOn = true;
                StaffServerTab.grimAlertsOn = true;
                changed = true;
            }
        } else if (lower.contains("cheat alerts has been disabled")) {
            if (state.grimAlertsOn) {
                state.grimAlertsOn = false;
                StaffServerTab.grimAlertsOn = false;
                changed = true;
            }
        }
        
        // 2. SocialSpy toggles
        if (lower.contains("socialspy enabled") || lower.contains("network spy enabled")) {
            // Social spy accepts two phrasings and mirrors into StaffServerTab like the alerts
            // toggle.
            if (!state.socialSpyOn) {
                state.socialSpyOn = true;
                StaffServerTab.socialSpyOn = true;
                changed = true;
            }
        } else if (lower.contains("socialspy disabled") || lower.contains("network spy disabled")) {
            if (state.socialSpyOn) {
                state.socialSpyOn = false;
                StaffServerTab.socialSpyOn = false;
                changed = true;
            }
        }
        
        // 3. SpyMsg toggles
        if (lower.contains("spymsg enabled") || lower.contains("spy msg enabled")) {
            // Same pattern for spy msg, with and without a space between spy and msg.
            if (!state.spyMsgOn) {
                state.spyMsgOn = true;
                StaffServerTab.spyMsgOn = true;
                changed = true;
            }
        } else if (lower.contains("spymsg disabled") || lower.contains("spy msg disabled")) {
            if (state.spyMsgOn) {
                state.spyMsgOn = false;
                StaffServerTab.spyMsgOn = false;
                changed = true;
            }
        }
        
        // 4. Vanish toggles
        boolean isVanishMessage = lower.contains("vanish") || lower.contains("invisible") || lower.contains("visible") || lower.contains("poof") || lower.contains("hidden");
        if (isVanishMessage) {
            boolean forOther = false;
            // "vanish for <name>" naming someone else is ignored; if the local player's name can't
            // be read, forOther stays false and the line is still applied.
            if (lower.contains("vanish for ")) {
                try {
                    class_310 mc = class_310.method_1551();
                    if (mc != null && mc.field_1724 != null) {
                        String myName = mc.field_1724.method_5820().toLowerCase(Locale.ROOT);
                        if (!lower.contains("vanish for " + myName)) {
                            forOther = true;
                        }
                    }
                } catch (Throwable ignored) {}
            }

            if (!forOther) {
                // The generic ": disabled" and ": enabled" entries match any line that passed the
                // gate, such as one mentioning "hidden" with a status suffix.
                boolean disabledMatch = lower.contains("vanish disabled") ||
                    lower.contains(": disabled") ||
                    lower.contains("now visible") ||
                    lower.contains("no longer invisible") ||
                    lower.contains("no longer vanished") ||
                    lower.contains("no longer hidden") ||
                    lower.contains("you are now visible") ||
                    lower.contains("you are now unvanished") ||
                    lower.contains("you are unvanished") ||
                    lower.contains("poof! you are now visible") ||
                    lower.contains("poof, you are now visible") ||
                    (lower.contains("visible to other players") && !lower.contains("invisible to other players")) ||
                    lower.contains("re-appeared") ||
                    lower.contains("reappeared") ||
                    lower.contains("unvanished!") ||
                    lower.contains("un-vanished") ||
                    lower.contains("vanish: off") ||
                    lower.contains("vanish off") ||
                    lower.contains("vanish mode: off") ||
                    lower.contains("invisible: false");
                
                boolean enabledMatch = lower.contains("vanish enabled") ||
                    lower.contains(": enabled") ||
                    lower.contains("now invisible") ||
                    lower.contains("now vanished") ||
                    lower.contains("now hidden") ||
                    lower.contains("you are now invisible") ||
                    lower.contains("you are now vanished") ||
                    lower.contains("you are now hidden") ||
                    lower.contains("poof! you are now invisible") ||
                    lower.contains("poof, you are now invisible") ||
                    lower.contains("poof! you are now vanished") ||
                    lower.contains("poof, you are now vanished") ||
                    lower.contains("hidden from other players") ||
                    lower.contains("invisible to other players") ||
                    lower.contains("vanished!") ||
                    lower.contains("vanish: on") ||
                    lower.contains("vanish on") ||
                    lower.contains("vanish mode: on") ||
                    lower.contains("invisible: true");
                
                // Disabled phrases win when both lists match, so an ambiguous line turns vanish
                // off.
                if (disabledMatch) {
                    if (state.vanishOn) {
                        state.vanishOn = false;
                        changed = true;
                    }
                } else if (enabledMatch) {
                    if (!state.vanishOn) {
                        state.vanishOn = true;
                        changed = true;
                    }
                }
            }
        }
        
        // One save and one redraw cover all toggle changes from this line.
        if (changed) {
            save();
            refreshOpenScreen();
        }
        
        // Log this message directly as a LogEntry
        LogEntry.Type logType = LogEntry.Type.SYSTEM;
        String detectedPlayer = null;
        
        // Staff detection is case-sensitive for the bracket tags but also accepts any lowercase
        // "[staff" prefix or "staffchat" anywhere.
        boolean isStaff = clean.contains("[Staff]") || clean.contains("[SC]") || clean.contains("[StaffChat]") || lower.startsWith("[staff") || lower.contains("staffchat");
        // Lines with a chat arrow count as player chat unless they start with "[Alert]" or "[X]
        // (", and player chat is never classed as an anticheat alert.
        boolean isPlayerChat = (clean.contains(" ➡ ") || clean.contains(" » ") || clean.contains(" -> ") || clean.contains(" ➜ ")) && !clean.startsWith("[Alert]") && !clean.startsWith("[X] (");
        boolean isAnticheat = !isPlayerChat && isAnticheatSecurityMessage(clean);
        boolean isSwear = SwearDetector.containsSwear(clean);
        boolean isSpy = isSpyMessage(clean);
        boolean isHistory = isHistoryMessage(lower);

        // Priority is staff, anticheat, swear, spy, history, then system; isSwear is still passed
        // below, so a swear inside staff chat raises the swear counter.
        if (isStaff) {
            logType = LogEntry.Type.STAFF_CHAT;
        } else if (isAnticheat) {
            logType = LogEntry.Type.ANTICHEAT;
        } else if (isSwear) {
            logType = LogEntry.Type.SWEAR;
        } else if (isSpy) {
            logType = LogEntry.Type.SPY;
        } else if (isHistory) {
            logType = LogEntry.Type.HISTORY;
        } else {
            logType = LogEntry.Type.SYSTEM;
        }

        // The player is found with the chosen type, so a STAFF_CHAT line takes the staff-author
        // step even without a staff tag.
        detectedPlayer = extractDetectedPlayer(clean, logType);
        // Set directly without its own redraw; addLogEntry redraws right after because clean is
        // non-empty here.
        lastServerResponse = clean;
        addLogEntry(clean, logType, detectedPlayer, isSwear);
        // The punishment tab receives the raw line with its formatting codes, not the cleaned
        // text.
        notifyPunishmentTab(rawLine);
    }
    
    /**
     * True for lines starting with known alert prefixes, unless the line looks like arrow chat
     * without an "[Alert]" or "[X] (" prefix.
     */
    public static boolean isAnticheatSecurityMessage(String clean) {
        if (clean == null || clean.isEmpty()) return false;
        String trimmed = clean.trim();
        String lower = trimmed.toLowerCase(Locale.ROOT);

        // Exclude normal chat messages with arrows
        if ((trimmed.contains(" ➡ ") || trimmed.contains(" » ") || trimmed.contains(" -> ") || trimmed.contains(" ➜ ")) && 
            !trimmed.startsWith("[Alert]") && !trimmed.startsWith("[X] (")) {
            return false;
        }

        // The lowercase checks also cover mixed-case prefixes such as "[GRIM]"; "[Score:" status
        // lines count here even though extractDetectedPlayer finds no player in them.
        return trimmed.startsWith("ANTICHEAT ") ||
               trimmed.startsWith("[Themis]") ||
               trimmed.startsWith("[Alert]") ||
               trimmed.startsWith("[Grim]") ||
               trimmed.startsWith("[Score:") ||
               trimmed.startsWith("[X] (") ||
               lower.startsWith("anticheat ") ||
               lower.startsWith("[themis]") ||
               lower.startsWith("[alert]") ||
               lower.startsWith("[grim]") ||
               lower.startsWith("[score:") ||
               lower.startsWith("[x] (");
    }

    /**
     * Checks run from broadest to narrowest; "spy" anywhere in the line is enough on its own.
     */
    public static boolean isSpyMessage(String clean) {
        if (clean == null || clean.isEmpty()) return false;
        String lower = clean.toLowerCase(Locale.ROOT);
        
        if (lower.contains("spy")) {
            return true;
        }
        
        // Private-message tags anywhere, or "pm:", "msg:", "whisper:", "tell:" at the start.
        if (lower.contains("[pm]") || lower.contains("[msg]") || lower.contains("[whisper]") ||
            lower.contains("[tell]") || lower.contains("[reply]") || lower.contains("[r]") ||
            lower.contains("[mail]") || lower.startsWith("pm:") || lower.startsWith("msg:") ||
            lower.startsWith("whisper:") || lower.startsWith("tell:")) {
            return true;
        }
        
        if (lower.contains("[guild]") || lower.contains("[g-spy]") || lower.contains("[gspy]") ||
            lower.contains("[clan]") || lower.contains("[party]") || lower.contains("[p-spy]") || lower.contains("[pspy]")) {
            return true;
        }
        
        // Arrow lines count as spy only with a bracket or parenthesis, no alert tag at the start,
        // and no join, leave or flight wording.
        if ((lower.contains("->") || lower.contains("➡") || lower.contains("-->") || lower.contains("→") || lower.contains("➜")) &&
            (lower.contains("[") || lower.contains("(")) &&
            !lower.startsWith("[alert]") && !lower.startsWith("[grim]") && !lower.startsWith("[themis]") &&
            !lower.contains("joined") && !lower.contains("left") && !lower.contains("-> lobby") && !lower.contains("flight •") && !lower.contains("fly mode")) {
            return true;
        }
        
        return false;
    }

    /**
     * Expects already lowercased text; isSpyOrHistoryMessage lowercases before calling it.
     */
    public static boolean isHistoryMessage(String lower) {
        if (lower == null || lower.isEmpty()) return false;
        return lower.contains("/history") || lower.contains("/alts") ||
               lower.contains("fetching /history") || lower.contains("requesting /history") ||
               lower.contains("requesting /alts") || lower.contains("history for") ||
               lower.contains("punishments for") || lower.contains("past bans") ||
               lower.contains("past mutes") || lower.contains("past kicks") ||
               lower.contains("past warns") || lower.contains("history:") ||
               lower.contains("alts for") || lower.contains("alts of") ||
               lower.contains("alts:") || lower.contains("alt accounts") ||
               lower.contains("accounts:") || lower.contains("has no alts") ||
               lower.contains("alternatives:") || lower.contains("known alts") ||
               lower.contains("tps from last") || lower.contains("plugins (") ||
               lower.contains("server uptime");
    }

    /**
     * Spy is tested first on the original text; history gets the lowercase form.
     */
    public static boolean isSpyOrHistoryMessage(String clean) {
        if (clean == null || clean.isEmpty()) return false;
        if (isSpyMessage(clean)) {
            return true;
        }
        return isHistoryMessage(clean.toLowerCase(Locale.ROOT));
    }

    /**
     * When method_18854 reports true the open panel is rebuilt at once; otherwise the rebuild is
     * queued with execute and field_1755 is re-read inside the task, since the screen may change
     * before it runs.
     */
    private static void refreshOpenScreen() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            
            if (mc.method_18854()) {
                // Already on main thread!
                if (mc.field_1755 instanceof AdminPanelScreen panel) {
                    panel.rebuildCurrentTab();
                }
            } else {
                // Schedule on main client thread
                mc.execute(() -> {
                    class_437 currentScreen = mc.field_1755;
                    if (currentScreen instanceof AdminPanelScreen panel) {
                        panel.rebuildCurrentTab();
                    }
                });
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Only reaches tabs while an AdminPanelScreen is open; each PunishmentTab it holds gets the
     * raw line, and errors are ignored.
     */
    private static void notifyPunishmentTab(String rawLine) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            
            if (mc.field_1755 instanceof AdminPanelScreen panel) {
                for (AdminTab tab : panel.getTabs()) {
                    if (tab instanceof PunishmentTab pTab) {
                        pTab.onIncomingChatMessage(rawLine);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * A missing file or a null parse keeps the current state and leaves StaffServerTab's fields
     * unchanged; read errors are printed and also leave the state untouched.
     */
    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                    StateData loaded = GSON.fromJson(reader, StateData.class);
                    if (loaded != null) {
                        state = loaded;
                        if (state.language == null || state.language.trim().isEmpty()) {
                            state.language = "EN";
                        }
                        // Reset vanish status every time the panel is loaded so it is always OFF by default
                        state.vanishOn = false;
                        // Copies the loaded toggles into StaffServerTab so both start out
                        // agreeing.
                        StaffServerTab.grimAlertsOn = state.grimAlertsOn;
                        StaffServerTab.socialSpyOn = state.socialSpyOn;
                        StaffServerTab.spyMsgOn = state.spyMsgOn;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the config directory if needed, then overwrites the file with the full state;
     * failures are printed and the in-memory state stays as it is.
     */
    public static void save() {
        try {
            if (CONFIG_PATH.getParent() != null && !Files.exists(CONFIG_PATH.getParent())) {
                Files.createDirectories(CONFIG_PATH.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(state, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
