/*
 * Runs a three-step moderation panel inside an admin screen. Step one picks a player from the tab
 * list or takes a typed offline name, step two picks Ban, Mute, Kick or Warn, and step three picks
 * a reason preset, a duration and free text before a slash command is sent. Each click changes
 * fields such as currentStep, targetPlayer, punishmentType and the page counters, then asks the
 * parent screen to rebuild the tab, so initWidgets recreates every widget from those fields. The
 * renderStep methods draw the matching headers at the same computed coordinates. A history or alts
 * modal sends its server command and fills a capped line buffer from the existing log and from
 * incoming chat. Static helpers read the tab list entries, display names, ranks and tab ordering,
 * and fall back through reflection when one route throws.
 */
package com.galdarel.screen.tab;

import com.galdarel.localization.LocalizationManager;
import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.screen.AdminTab;
import com.galdarel.screen.ModernButton;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.CompatRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.lwjgl.glfw.GLFW;

/**
 * Panel bounds come from the x, y, w and h passed to the AdminTab constructor. Every widget
 * position below is computed from them, so a resize only takes effect on the next build.
 */
public class PunishmentTab extends AdminTab {

    /**
     * A preset reason and the durations it permits. The name is used three ways: as the default
     * reason text, as the label, and as the key compared when marking the selected preset. An
     * empty duration list, as in every Kick and Warn preset, means no duration applies.
     */
    public record ReasonTemplate(String name, List<String> suggestedDurations) {}

    // Stages
    private static final int STEP_SELECT_PLAYER = 1;
    /**
     * Steps are compared with ==, and both initWidgets and renderBackground branch on these same
     * three values. A new step therefore needs a branch in each, or it builds and draws nothing.
     */
    private static final int STEP_SELECT_TYPE = 2;
    private static final int STEP_CONFIG = 3;

    /**
     * Moves forward when a player or a punishment type is chosen and back through the Change
     * buttons. Nothing else in this class resets it.
     */
    private int currentStep = STEP_SELECT_PLAYER;
    /**
     * Spliced unquoted into every command built here, including teleports and the /history and
     * /alts lookups started from step two. It stays empty until a player is chosen.
     */
    private String targetPlayer = "";
    /**
     * Holds "Ban", "Mute", "Kick" or "Warn". Every check uses equalsIgnoreCase or a lower-cased
     * switch, and any other value makes buildFinalCommand fall back to a plain /warn.
     */
    private String punishmentType = "Ban";
    /**
     * For Ban and Mute this is one of ALL_DURATIONS; for Kick and Warn it is "". buildFinalCommand
     * treats both "Perm" and "" as the untimed /ban or /mute form.
     */
    private String selectedDuration = "1d";
    /**
     * Kept in step with the reason field through its callback, so typed text survives every
     * rebuild. Clicking a preset overwrites it with the preset name.
     */
    private String customReason = "";
    /**
     * Null until a type card is clicked. The duration grid treats null as allowing no duration
     * unless unlockAllDurations is on.
     */
    private ReasonTemplate selectedPreset = null;
    /**
     * When on, every duration button can be clicked whatever the preset suggests. It is not reset
     * when the type or the player changes, so it carries over between punishments.
     */
    private boolean unlockAllDurations = false;

    // Live search & Modal
    private String playerSearchQuery = "";
    /**
     * NONE means no overlay. HISTORY and ALTS pick the command that is sent, the keywords that
     * admit chat lines and the modal's border color.
     */
    public enum ModalType { NONE, HISTORY, ALTS }
    private ModalType activeModal = ModalType.NONE;
    /**
     * Trimmed name of the player the modal is about. hasModalOverlay also requires it to be
     * non-null, so closeModal clears it together with activeModal.
     */
    private String modalTarget = null;
    /**
     * Lines shown in the modal, in arrival order. Only captureModalLine adds to this list, and it
     * skips duplicates and drops the oldest entry once 50 are held.
     */
    private final List<String> capturedModalLines = new ArrayList<>();
    /**
     * Index of the first captured line drawn. The scroll buttons and the mouse wheel keep it
     * between 0 and size - 8.
     */
    private int modalScroll = 0;
    
    // Pagination state
    private int playerPage = 0;
    private static final int PLAYERS_PER_PAGE = 10;

    /**
     * Index of the preset page shown in step three. A type card resets it to 0, and initStepConfig
     * clamps it to the last page when it runs past the page count.
     */
    private int presetPage = 0;
    private static final int PRESETS_PER_PAGE = 12; // 4 cols x 3 rows

    /**
     * One snapshot of a tab list entry: the name, the derived rank and tag, and the display
     * component. displayString is computed once in the constructor so each filter pass reuses it
     * instead of flattening the component again.
     */
    public static class PlayerEntry {
        private final String name;
        private final String rank;
        private final String visualTag;
        private final class_2561 displayComponent;

        private final String displayString;

        public PlayerEntry(String name, String rank, String visualTag, class_2561 displayComponent) {
            this.name = name;
            this.rank = rank;
            this.visualTag = visualTag;
            this.displayComponent = displayComponent;
            // With no component, the plain name stands in, so filtering and display still have a
            // string to match against.
            this.displayString = displayComponent != null ? displayComponent.getString() : name;
        }

        public String getName() { return name; }
        public String getRank() { return rank; }
        public String getVisualTag() { return visualTag; }
        public class_2561 getDisplayComponent() { return displayComponent; }
        public String getDisplayString() { return displayString; }

        /**
         * Returns the same text as getDisplayString; no rank badge is added here.
         */
        public String getFormattedDisplay() {
            return displayString;
        }
    }

    /**
     * Cleared and refilled on every build of step one. renderStep1Background reports its full size
     * as the online count, including players the search currently hides.
     */
    private final List<PlayerEntry> onlinePlayers = new ArrayList<>();

    // Widget references
    private class_342 searchPlayerField;
    /**
     * These widget references are replaced on each build of their step and are not cleared when
     * the step changes. The Enter handler therefore checks method_25370 on each field, not just
     * whether the reference is non-null.
     */
    private class_342 offlinePlayerField;
    private class_342 customReasonField;
    private class_342 destPlayerField;

    /**
     * Refreshed on every initWidgets call. It is null before the first build, which is why
     * openModal, closeModal, the key handler and the scroll handler all test it before rebuilding.
     */
    private AdminPanelScreen parentScreen;

    // Configured presets
    private static final List<String> ALL_DURATIONS = List.of("30m", "1h", "2h", "4h", "6h", "8h", "12h", "1d", "3d", "7d", "30d", "Perm");

    /**
     * Thirteen entries, so with 12 presets per page step three shows two pages, and the second
     * holds only "Impersonate". Each suggested duration is spelled exactly as in ALL_DURATIONS,
     * because the duration grid matches them with contains.
     */
    private static final List<ReasonTemplate> MUTE_TEMPLATES = List.of(
        new ReasonTemplate("Insult (Srv)", List.of("2h", "12h", "1d", "Perm")),
        new ReasonTemplate("Insult (Staff)", List.of("2h", "12h", "1d", "Perm")),
        new ReasonTemplate("Swear", List.of("2h", "8h", "12h", "1d", "Perm")),
        new ReasonTemplate("Adv", List.of("4h", "12h", "1d", "Perm")),
        new ReasonTemplate("Spam/Flood", List.of("1h", "4h", "12h", "1d", "Perm")),
        new ReasonTemplate("Caps", List.of("30m", "2h", "6h", "12h")),
        new ReasonTemplate("Toxic", List.of("2h", "12h", "1d", "7d", "Perm")),
        new ReasonTemplate("Racism", List.of("1d", "7d", "Perm")),
        new ReasonTemplate("Threats", List.of("4h", "12h", "1d", "Perm")),
        new ReasonTemplate("Politics / Drama", List.of("2h", "12h", "1d", "7d")),
        new ReasonTemplate("Harassment", List.of("12h", "1d", "7d", "Perm")),
        new ReasonTemplate("Scamming", List.of("1d", "7d", "Perm")),
        new ReasonTemplate("Impersonate", List.of("4h", "12h", "1d", "Perm"))
    );

    /**
     * Twenty-three entries, so step three shows ceil(23 / 12) = 2 pages: indices 0 to 11 on the
     * first and 12 to 22, eleven presets, on the second. The first entry becomes the default
     * reason when the Ban card is clicked.
     */
    private static final List<ReasonTemplate> BAN_TEMPLATES = List.of(
        new ReasonTemplate("Cheat", List.of("12h", "1d", "7d", "30d", "Perm")),
        new ReasonTemplate("MapGrief", List.of("7d", "Perm")),
        new ReasonTemplate("SrvGrief", List.of("7d", "Perm")),
        new ReasonTemplate("Exploit/Dupe", List.of("7d", "30d", "Perm")),
        new ReasonTemplate("BanEvade", List.of("7d", "30d", "Perm")),
        new ReasonTemplate("IRL Trade", List.of("30d", "Perm")),
        new ReasonTemplate("DDOS Threat", List.of("Perm")),
        new ReasonTemplate("AccSteal", List.of("30d", "Perm")),
        new ReasonTemplate("Xray", List.of("7d", "30d", "Perm")),
        new ReasonTemplate("Macro/AC", List.of("1d", "7d", "30d", "Perm")),
        new ReasonTemplate("Bug Exploitation", List.of("1d", "7d", "Perm")),
        new ReasonTemplate("Inside", List.of("7d", "30d", "Perm")),
        new ReasonTemplate("Adv(Cross)", List.of("1d", "7d", "Perm")),
        new ReasonTemplate("TpaTrap", List.of("3d", "7d", "30d")),
        new ReasonTemplate("IllegalSell", List.of("7d", "Perm")),
        new ReasonTemplate("Bots", List.of("3d", "7d", "30d")),
        new ReasonTemplate("AFK-Mac", List.of("1d", "7d", "30d")),
        new ReasonTemplate("Lag Machine", List.of("7d", "Perm")),
        new ReasonTemplate("Metagaming", List.of("1d", "7d")),
        new ReasonTemplate("Alts Abuse", List.of("7d", "30d", "Perm")),
        new ReasonTemplate("Staff Impersonation", List.of("7d", "30d", "Perm")),
        new ReasonTemplate("Exploiting Mechanics", List.of("1d", "7d")),
        new ReasonTemplate("Event Disruption", List.of("3d", "7d", "Perm"))
    );

    /**
     * Shared by Kick and Warn. The duration lists are empty because neither command takes one, and
     * the ten entries fit one page, so no paging buttons appear for these types.
     */
    private static final List<ReasonTemplate> KICK_WARN_TEMPLATES = List.of(
        new ReasonTemplate("Swear", List.of()),
        new ReasonTemplate("Spam/Flood", List.of()),
        new ReasonTemplate("Caps", List.of()),
        new ReasonTemplate("Toxic", List.of()),
        new ReasonTemplate("TpaTrap Warning", List.of()),
        new ReasonTemplate("Refusing Staff", List.of()),
        new ReasonTemplate("AFK", List.of()),
        new ReasonTemplate("Inappropriate Nick", List.of()),
        new ReasonTemplate("Disruptive Behavior", List.of()),
        new ReasonTemplate("Final Warning", List.of())
    );

    public PunishmentTab(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    @Override
    public String getTitle() {
        return LocalizationManager.get("sidebar.punishment");
    }

    @Override
    public void initWidgets(AdminPanelScreen screen) {
        // Stored first, so callbacks built during this pass and the later key and scroll handlers
        // can rebuild the tab through it.
        this.parentScreen = screen;
        class_327 font = class_310.method_1551().field_1772;

        // While a modal is open, only its widgets are built and the step widgets do not exist.
        // closeModal clears the modal state and rebuilds, which brings the step widgets back.
        if (hasModalOverlay()) {
            initModalWidgets(screen);
            return;
        }

        // Each of the three step constants has its own builder. Any other value would leave the
        // tab without widgets, but only these three are ever assigned.
        if (currentStep == STEP_SELECT_PLAYER) {
            initStepSelectPlayer(screen, font);
        } else if (currentStep == STEP_SELECT_TYPE) {
            initStepSelectType(screen);
        } else if (currentStep == STEP_CONFIG) {
            initStepConfig(screen, font);
        }
    }

    @Override
    public boolean hasModalOverlay() {
        // Both conditions are needed because openModal sets the type and the target together and
        // closeModal clears both. A stray type with no target draws no overlay.
        return activeModal != ModalType.NONE && modalTarget != null;
    }

    /**
     * Returns "" instead of null when the info, its method_2966 value or the name is missing.
     * Callers can then test isEmpty, and the fallback comparator can call compareToIgnoreCase,
     * without extra null checks.
     */
    private static String getPlayerName(class_640 playerInfo) {
        if (playerInfo == null || playerInfo.method_2966() == null) return "";
        String playerName = playerInfo.method_2966().name();
        return playerName != null ? playerName : "";
    }

    /**
     * Tries four sources in order and returns the first whose text is not blank after trimming.
     * Each lookup sits in its own catch of Throwable, so a failure moves on to the next source
     * instead of ending the search. A null argument returns the literal "Unknown", and a missing
     * method_2966 value makes "Unknown" the fallback name.
     */
    public static class_2561 resolvePlayerDisplayName(class_640 playerInfo) {
        if (playerInfo == null) {
            return class_2561.method_43470("Unknown");
        }

        String name = playerInfo.method_2966() != null ? playerInfo.method_2966().name() : "Unknown";

        // 1. Try getting component from the tab list overlay
        try {
            class_310 mc = class_310.method_1551();
            // Every link of the field_1705 and method_1750 chain is tested, so a call made before
            // those objects exist falls through to the next source.
            if (mc != null && mc.field_1705 != null && mc.field_1705.method_1750() != null) {
                class_2561 tabComp = mc.field_1705.method_1750().method_1918(playerInfo);
                if (tabComp != null && !tabComp.getString().trim().isEmpty()) {
                    return tabComp;
                }
            }
        } catch (Throwable ignored) {}

        // 2. Try the player's own tab list display name
        try {
            class_2561 directComp = playerInfo.method_2971();
            if (directComp != null && !directComp.getString().trim().isEmpty()) {
                return directComp;
            }
        } catch (Throwable ignored) {}

        // 3. Try Team formatting (handles scoreboard teams, prefix/suffix, colors)
        try {
            // Only tried when method_2955 returns a team. The bare name is turned into a component
            // and passed with the team to class_268.method_1142, and a non-blank result is
            // returned as is.
            if (playerInfo.method_2955() != null) {
                class_268 team = playerInfo.method_2955();

                // Convert name -> component
                class_2561 nameComp = class_2561.method_43470(name);

                // returns a mutable component:
                class_5250 teamComp = class_268.method_1142(team, nameComp);

                if (teamComp != null && !teamComp.getString().trim().isEmpty()) {
                    return teamComp;
                }
            }
        } catch (Throwable ignored) {
        }

        // 4. Fallback
        return class_2561.method_43470(name);
    }

    /**
     * Matches keywords against the whole lower-cased display text, player name included, and the
     * first hit wins, so the order of checks decides the rank. For example, "[jr-admin] name"
     * returns JR-ADMIN because that check runs before the plain "admin" one; swapping them would
     * return ADMIN. The jr-helper and helper checks rely on the same ordering.
     */
    public static String extractRankFromDisplay(class_2561 displayComp, class_640 playerInfo) {
        if (displayComp == null) return "MEMBER";
        String lower = displayComp.getString().toLowerCase(Locale.ROOT);

        // 1. OWNER
        if (lower.contains("owner") || lower.contains("founder") || lower.contains("dev")) {
            return "OWNER";
        }

        // 2. JR-ADMIN
        if (lower.contains("jr-admin") || lower.contains("jradmin")) {
            return "JR-ADMIN";
        }

        // 3. ADMIN
        if (lower.contains("admin") || lower.contains("manager")) {
            return "ADMIN";
        }

        // 4. JR-HELPER
        if (lower.contains("jr-helper") || lower.contains("jrhelper")) {
            return "JR-HELPER";
        }

        // 5. HELPER
        if (lower.contains("helper") || lower.contains("staff") || lower.contains("guide")) {
            return "HELPER";
        }

        // 6. MOD
        if (lower.contains("mod") || lower.contains("trial")) {
            return "MOD";
        }

        // 7. BUILDER
        if (lower.contains("builder")) {
            return "BUILDER";
        }

        // 8. BLOODBORN
        if (lower.contains("bloodborn")) {
            return "BLOODBORN";
        }

        // 9. SPONSOR
        if (lower.contains("sponsor")) {
            return "SPONSOR";
        }

        // 10. MEDIA
        if (lower.contains("media")) {
            return "MEDIA";
        }

        // 11. Fallback: scoreboard team name
        try {
            // Reached only when no display keyword matched. This step reads the scoreboard team
            // name against a shorter keyword list, and any missing piece or thrown exception
            // yields MEMBER.
            if (playerInfo == null || playerInfo.method_2955() == null || playerInfo.method_2955().method_1197() == null) {
                return "MEMBER";
            }
            String tName = playerInfo.method_2955().method_1197().toLowerCase(Locale.ROOT);
            if (tName.contains("admin")) return "ADMIN";
            if (tName.contains("sponsor")) return "SPONSOR";
            if (tName.contains("bloodborn")) return "BLOODBORN";
            if (tName.contains("mod")) return "MOD";
            if (tName.contains("helper")) return "HELPER";
            return "MEMBER";
        } catch (Throwable t) {
            return "MEMBER";
        }
    }

    /**
     * Returns the first matching tag or null. Short forms such as "glad", "wolf" and "champ" also
     * match, so any display text containing "wolf" yields Werewolf. Callers and the search filter
     * accept null.
     */
    public static String extractVisualTagFromDisplay(class_2561 displayComp) {
        if (displayComp == null) return null;
        String lower = displayComp.getString().toLowerCase(Locale.ROOT);

        if (lower.contains("necro")) return "Necromancer";
        if (lower.contains("titan")) return "Titan";
        if (lower.contains("gladiator") || lower.contains("glad")) return "Gladiator";
        if (lower.contains("loki")) return "Loki";
        if (lower.contains("werewolf") || lower.contains("wolf")) return "Werewolf";
        if (lower.contains("hybrid")) return "Hybrid";
        if (lower.contains("champion") || lower.contains("champ")) return "Champion";
        return null;
    }

    /**
     * Resolves the display component, then applies the keyword rules. A null argument gives MEMBER
     * without touching the client.
     */
    public static String extractRank(class_640 playerInfo) {
        if (playerInfo == null) return "MEMBER";
        class_2561 comp = resolvePlayerDisplayName(playerInfo);
        return extractRankFromDisplay(comp, playerInfo);
    }

    /**
     * Uses a different order from extractRankFromDisplay. Bloodborn, sponsor, media, werewolf and
     * hybrid are tested first, jr-admin (also "junior") before admin, and admin before owner.
     * Passing "JR-HELPER" matches none of the earlier checks, then hits "helper", so it gets the
     * HELPER badge. Null or blank input gives the MEMBER badge, and the result is always the
     * badge, " §f" and the name.
     */
    public static String formatRankBadge(String rawRank, String playerName) {
        if (rawRank == null || rawRank.trim().isEmpty()) {
            return "§7[MEMBER] §f" + playerName;
        }

        String lower = rawRank.toLowerCase(Locale.ROOT).trim();
        String badge;

        if (lower.contains("bloodborn")) {
            badge = "§c§l[BLOODBORN]";
        } else if (lower.contains("sponsor")) {
            badge = "§c§l[§6§lS§e§lP§a§lO§b§lN§d§lS§5§lO§c§lR§c§l]";
        } else if (lower.contains("media")) {
            badge = "§d§l[MEDIA]";
        } else if (lower.contains("werewolf")) {
            badge = "§b§l[WEREWOLF]";
        } else if (lower.contains("hybrid")) {
            badge = "§d§l[HYBRID]";
        } else if (lower.contains("jr-admin") || lower.contains("jradmin") || lower.contains("junior")) {
            badge = "§6§l[JR-ADMIN]";
        } else if (lower.contains("admin") || lower.contains("manager")) {
            badge = "§4§l[ADMIN]";
        } else if (lower.contains("owner") || lower.contains("founder") || lower.contains("dev")) {
            badge = "§4§l[OWNER]";
        } else if (lower.contains("mod") || lower.contains("trial")) {
            badge = "§2§l[MOD]";
        } else if (lower.contains("helper") || lower.contains("staff") || lower.contains("guide")) {
            badge = "§b§l[HELPER]";
        } else if (lower.contains("builder")) {
            badge = "§3§l[BUILDER]";
        } else {
            badge = "§7[MEMBER]";
        }

        return badge + " §f" + playerName;
    }

    /**
     * An empty query returns onlinePlayers itself. Otherwise it keeps, in the original order,
     * every entry whose name, display text, rank or tag contains the query, ignoring case. For
     * example, the query "mod" lists every entry ranked MOD even when the name lacks those
     * letters.
     */
    private List<PlayerEntry> getFilteredPlayers() {
        if (playerSearchQuery.isEmpty()) {
            return onlinePlayers;
        }
        String query = playerSearchQuery.toLowerCase(Locale.ROOT);
        return onlinePlayers.stream()
            .filter(p -> p.getName().toLowerCase(Locale.ROOT).contains(query)
                      || p.getDisplayString().toLowerCase(Locale.ROOT).contains(query)
                      || p.getRank().toLowerCase(Locale.ROOT).contains(query)
                      || (p.getVisualTag() != null && p.getVisualTag().toLowerCase(Locale.ROOT).contains(query)))
            .toList();
    }

    private void initStepSelectPlayer(AdminPanelScreen screen, class_327 font) {
        // The list is re-read on every build, so joins and departures show whenever the tab
        // rebuilds, including after each change to the search text.
        onlinePlayers.clear();
        List<class_640> list = getNativeTabOrderedPlayers();
        List<PlayerEntry> entries = new ArrayList<>();
        
        for (class_640 playerInfo : list) {
            // Entries with no name are skipped here and never reach the grid or the filter.
            if (playerInfo == null || playerInfo.method_2966() == null) continue;
            String name = getPlayerName(playerInfo);
            if (name == null || name.isEmpty()) continue;
            
            class_2561 displayComp = resolvePlayerDisplayName(playerInfo);
            String rank = extractRankFromDisplay(displayComp, playerInfo);
            String visualTag = extractVisualTagFromDisplay(displayComp);
            entries.add(new PlayerEntry(name, rank, visualTag, displayComp));
        }
        onlinePlayers.addAll(entries);

        // Layout sizing
        int searchY = y + 26; // search box sits below the section header
        searchPlayerField = new class_342(font, x + 10, searchY, w - 20, 18, class_2561.method_43470("Search"));
        searchPlayerField.method_47404(class_2561.method_43470(LocalizationManager.get("punish.step1.search_hint")));
        searchPlayerField.method_1852(playerSearchQuery);
        // The callback stores the query, returns to page 0 because the filtered list may now be
        // shorter than the old page offset, and rebuilds. The rebuilt field gets playerSearchQuery
        // back through method_1852.
        searchPlayerField.method_1863(val -> {
            playerSearchQuery = val;
            playerPage = 0;
            screen.rebuildCurrentTab();
        });
        screen.addTabWidget(searchPlayerField);

        List<PlayerEntry> filtered = getFilteredPlayers();
        int totalPlayers = filtered.size();
        
        // Responsive calculations
        int startY = searchY + 24; // Players grid start
        // Anchored 38 above the panel bottom. mouseScrolled repeats this offset when it recomputes
        // paging, and renderStep1Background draws the offline header 16 above it.
        int offlineY = y + h - 38; // Anchored at the bottom of the panel
        // Worked example with y = 0 and h = 300: searchY is 26, startY is 50, offlineY is 262, and
        // availableH is 262 - 50 - 6 = 206.
        int availableH = offlineY - startY - 6;
        
        int cols = 2;
        int colW = (w - 30) / cols; // (10 + 10 padding + 10 spacing)
        int btnH = 20;
        int rowGap = 4;
        int rowStep = btnH + rowGap;
        
        // Calculate natural fit grid capacity (without paging controls)
        int naturalRows = Math.max(3, availableH / rowStep);
        int naturalCapacity = naturalRows * cols;
        
        // Determine if we need pagination
        boolean needsPagination = totalPlayers > naturalCapacity;
        int playersPerPage;
        int maxPages;
        
        if (needsPagination) {
            // If paginating, reserve 24px for page controls row at the bottom
            int rowsWithPaging = Math.max(2, (availableH - 24) / rowStep);
            playersPerPage = rowsWithPaging * cols;
            maxPages = Math.max(1, (int) Math.ceil((double) totalPlayers / playersPerPage));
        } else {
            // Standard fit without pagination controls
            playersPerPage = naturalCapacity;
            maxPages = 1;
            // Without paging there is only one page, so a page index left from a longer list is
            // reset instead of pointing past the end.
            playerPage = 0;
        }
        
        // Ensure page index is valid
        if (playerPage >= maxPages) playerPage = maxPages - 1;
        if (playerPage < 0) playerPage = 0;

        int startIndex = playerPage * playersPerPage;
        int endIndex = Math.min(startIndex + playersPerPage, totalPlayers);
        int visibleCount = endIndex - startIndex;
        // Fills the grid by columns, with the left column taking the odd entry: 5 visible players
        // give half = 3, so entries 0 to 2 go left and 3 to 4 go right.
        int half = (visibleCount + 1) / 2;

        // Player grid, filled column by column
        for (int i = startIndex; i < endIndex; i++) {
            int localIndex = i - startIndex;
            int col = (localIndex < half) ? 0 : 1;
            int row = (localIndex < half) ? localIndex : (localIndex - half);
            
            int bx = x + 10 + col * (colW + 10);
            int by = startY + row * rowStep;
            
            PlayerEntry pEntry = filtered.get(i);
            String pName = pEntry.getName();
            
            // Fixed-width action buttons; the name button takes the rest of the column
            int tpW = LocalizationManager.isPersian() ? 44 : 24;
            int hereW = LocalizationManager.isPersian() ? 36 : 30;
            int histW = LocalizationManager.isPersian() ? 44 : 42;
            int altsW = LocalizationManager.isPersian() ? 40 : 28;
            int gap = 2;
            int actionBtnsW = tpW + hereW + histW + altsW + 4 * gap;
            int nameW = colW - actionBtnsW;

            // Draw modern flat button for player name + rank
            int currX = bx;
            
            // Construct player name button
            class_2561 buttonLabel = class_2561.method_43470("> ").method_10852(pEntry.getDisplayComponent());
            
            screen.addTabWidget(ModernButton.create(
                buttonLabel,
                btn -> {
                    // pName is captured per row, so each button keeps its own player after the
                    // loop moves on.
                    targetPlayer = pName;
                    currentStep = STEP_SELECT_TYPE;
                    screen.rebuildCurrentTab();
                }
            ).pos(currX, by).size(nameW, btnH)
             .style(ModernButton.Style.DEFAULT)
             .build());
             
            currX += nameW + gap;
            
            // 1. TP
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step1.btn_tp")),
                btn -> {
                    // Teleports to the player by name alone, then closes the screen.
                    sendCommand("/teleport " + pName);
                    closeScreen();
                }
            ).pos(currX, by).size(tpW, btnH)
             .style(ModernButton.Style.PRIMARY)
             .build());
             
            currX += tpW + gap;
            
            // 2. HERE
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step1.btn_here")),
                btn -> {
                    sendTeleportToAdmin(pName);
                    closeScreen();
                }
            ).pos(currX, by).size(hereW, btnH)
             .style(ModernButton.Style.DEFAULT)
             .build());
             
            currX += hereW + gap;
            
            // 3. HISTORY
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step1.btn_history")),
                btn -> openModal(ModalType.HISTORY, pName)
            ).pos(currX, by).size(histW, btnH)
             .style(ModernButton.Style.MUTED)
             .build());
             
            currX += histW + gap;
            
            // 4. ALTS
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step1.btn_alts")),
                btn -> openModal(ModalType.ALTS, pName)
            ).pos(currX, by).size(altsW, btnH)
             .style(ModernButton.Style.WARNING)
             .build());
        }

        // Add Navigation Controls if we need pagination
        if (needsPagination && maxPages > 1) {
            // Placed below a full page of rows, not just the visible ones: 14 per page gives 7
            // rows * 24 + 2 = 170 below startY, so the buttons do not move on a short last page.
            int navY = startY + (playersPerPage / cols) * rowStep + 2;
            int pageBtnW = LocalizationManager.isPersian() ? 86 : 80;
            
            // Previous Page
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step1.prev_page")),
                btn -> {
                    // The bounds are checked again inside each callback. Both page buttons exist
                    // whenever there is more than one page; only their style shows whether they
                    // can move.
                    if (playerPage > 0) {
                        playerPage--;
                        screen.rebuildCurrentTab();
                    }
                }
            ).pos(x + 10, navY).size(pageBtnW, 18)
             .style(playerPage > 0 ? ModernButton.Style.MUTED : ModernButton.Style.DEFAULT)
             .build());
             
            // Next Page
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step1.next_page")),
                btn -> {
                    if (playerPage < maxPages - 1) {
                        playerPage++;
                        screen.rebuildCurrentTab();
                    }
                }
            ).pos(x + 15 + pageBtnW, navY).size(pageBtnW, 18)
             .style(playerPage < maxPages - 1 ? ModernButton.Style.MUTED : ModernButton.Style.DEFAULT)
             .build());
        }

        // Offline player field and select button at the bottom of the panel
        offlinePlayerField = new class_342(font, x + 10, offlineY, w - 170, 20, class_2561.method_43470("Offline Player Name"));
        offlinePlayerField.method_47404(class_2561.method_43470(LocalizationManager.get("punish.step1.offline_hint")));
        offlinePlayerField.method_1880(32);
        screen.addTabWidget(offlinePlayerField);

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("punish.step1.offline_button")),
            btn -> {
                // Blank text does nothing. Otherwise the trimmed name is used as typed, without
                // checking it against the online list.
                if (offlinePlayerField != null) {
                    String name = offlinePlayerField.method_1882().trim();
                    if (!name.isEmpty()) {
                        targetPlayer = name;
                        currentStep = STEP_SELECT_TYPE;
                        screen.rebuildCurrentTab();
                    }
                }
            }
        ).pos(x + w - 150, offlineY).size(140, 20)
         .style(ModernButton.Style.PRIMARY)
         .build());
    }

    /**
     * Ignores a null or blank name, then sets the modal state, empties the buffer and resets the
     * scroll before sending the command. It then scans the log entries already held, so earlier
     * replies show at once; replies that arrive later come through onIncomingChatMessage.
     */
    public void openModal(ModalType type, String player) {
        if (player == null || player.trim().isEmpty()) return;
        this.activeModal = type;
        this.modalTarget = player.trim();
        this.capturedModalLines.clear();
        this.modalScroll = 0;

        // Dispatch server commands right away
        if (type == ModalType.HISTORY) {
            // Both modal types record their dispatch with the SPY_HISTORY entry type, with the
            // target passed along.
            AdminStateManager.addLogEntry("AdminPanel: /history " + modalTarget + " dispatched.", AdminStateManager.LogEntry.Type.SPY_HISTORY, modalTarget);
            sendCommand("/history " + modalTarget);
        } else if (type == ModalType.ALTS) {
            AdminStateManager.addLogEntry("AdminPanel: /alts " + modalTarget + " dispatched.", AdminStateManager.LogEntry.Type.SPY_HISTORY, modalTarget);
            sendCommand("/alts " + modalTarget);
        }

        // Scan existing log buffer for server feed responses
        List<AdminStateManager.LogEntry> logs = AdminStateManager.getLogEntries();
        String lowerTarget = modalTarget.toLowerCase(Locale.ROOT);
        for (AdminStateManager.LogEntry e : logs) {
            String text = e.getCleanText();
            String lower = text.toLowerCase(Locale.ROOT);
            if (type == ModalType.HISTORY) {
                // Admits any log line that names the target or mentions history or punishment, so
                // lines about other players that contain those words are shown too.
                if (lower.contains(lowerTarget) || lower.contains("history") || lower.contains("punishment")) {
                    captureModalLine(text);
                }
            } else if (type == ModalType.ALTS) {
                if (lower.contains(lowerTarget) || lower.contains("alt") || lower.contains("account")) {
                    captureModalLine(text);
                }
            }
        }
        // Rebuilding makes initWidgets take the modal branch, which replaces the step widgets with
        // the modal's buttons.
        if (parentScreen != null) {
            parentScreen.rebuildCurrentTab();
        }
    }

    /**
     * Undoes every field openModal set, including the captured lines, so reopening a modal starts
     * from a fresh scan.
     */
    public void closeModal() {
        this.activeModal = ModalType.NONE;
        this.modalTarget = null;
        this.capturedModalLines.clear();
        this.modalScroll = 0;
        if (parentScreen != null) {
            parentScreen.rebuildCurrentTab();
        }
    }

    private void initModalWidgets(AdminPanelScreen screen) {
        if (!hasModalOverlay()) return;

        // The geometry matches renderModalOverlay. On an 800 by 400 screen the modal is 540 by 240
        // at (130, 80), the close button sits at x 596, and the up and down buttons sit at 546 and
        // 570.
        int screenW = screen.field_22789;
        int screenH = screen.field_22790;
        int modalW = Math.min(540, screenW - 40);
        int modalH = Math.min(240, screenH - 40);
        int modalX = (screenW - modalW) / 2;
        int modalY = (screenH - modalH) / 2;

        // Close Button - responsive width
        int closeBtnW = LocalizationManager.isPersian() ? 72 : 64;
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("modal.close")),
            btn -> closeModal()
        ).pos(modalX + modalW - closeBtnW - 10, modalY + 8).size(closeBtnW, 18)
         .style(ModernButton.Style.DANGER)
         .build());

        // Scroll buttons
        if (capturedModalLines.size() > 8) {
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470("▲"),
                btn -> {
                    if (modalScroll > 0) {
                        modalScroll--;
                        screen.rebuildCurrentTab();
                    }
                }
            ).pos(modalX + modalW - 124, modalY + 8).size(22, 18)
             .style(ModernButton.Style.MUTED)
             .build());

            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470("▼"),
                btn -> {
                    if (modalScroll < capturedModalLines.size() - 8) {
                        modalScroll++;
                        screen.rebuildCurrentTab();
                    }
                }
            ).pos(modalX + modalW - 100, modalY + 8).size(22, 18)
             .style(ModernButton.Style.MUTED)
             .build());
        }

        // Bottom Navigation button back to Live Chat & Alerts History Tab
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("Open in Live Chat & Alerts Feed (Full History)"),
            btn -> {
                // The target and type are read before closeModal clears them; reading them
                // afterwards would pass null. Any type other than HISTORY goes to openAlts.
                String target = modalTarget;
                ModalType type = activeModal;
                closeModal();
                if (parentScreen != null) {
                    if (type == ModalType.HISTORY) {
                        parentScreen.openHistory(target);
                    } else {
                        parentScreen.openAlts(target);
                    }
                }
            }
        ).pos(modalX + 14, modalY + modalH - 26).size(modalW - 28, 20)
         .style(ModernButton.Style.PRIMARY)
         .build());
    }

    /**
     * Filters chat lines into the open modal. Lines are ignored when no modal is open, when blank,
     * or when blank after class_124.method_539 and a trim. A line that matches the keywords is
     * still rejected when it starts with "[staff]" or "[sc]". For example, "Reason: griefing"
     * matches "reason:" in a HISTORY modal whichever player it concerns.
     */
    public void onIncomingChatMessage(String rawLine) {
        if (activeModal == ModalType.NONE || modalTarget == null) return;
        if (rawLine == null || rawLine.trim().isEmpty()) return;

        String clean = class_124.method_539(rawLine).trim();
        if (clean.isEmpty()) return;

        String lower = clean.toLowerCase(Locale.ROOT);
        String targetLower = modalTarget.toLowerCase(Locale.ROOT);

        boolean matches = false;
        // Check contents based on modal type
        if (activeModal == ModalType.HISTORY) {
            if (lower.contains(targetLower) || 
                lower.contains("history") || 
                lower.contains("punishment") ||
                lower.contains("past bans") ||
                lower.contains("past mutes") ||
                lower.contains("past warns") ||
                lower.contains("past kicks") ||
                lower.contains("active ban") ||
                lower.contains("active mute") ||
                lower.contains("no punishments") ||
                lower.contains("no history") ||
                lower.contains("punished by") ||
                lower.contains("reason:") ||
                lower.contains("duration:") ||
                lower.contains("expires:") ||
                lower.contains("staff:")) {
                
                // Exclude staff chat lines
                if (!lower.startsWith("[staff]") && !lower.startsWith("[sc]")) {
                    matches = true;
                }
            }
        } else if (activeModal == ModalType.ALTS) {
            if (lower.contains(targetLower) ||
                lower.contains("alt") ||
                lower.contains("account") ||
                lower.contains("ip:") ||
                lower.contains("uuid:") ||
                lower.contains("same ip") ||
                lower.contains("no alts") ||
                lower.contains("known alts") ||
                lower.contains("has no alts") ||
                lower.contains("alternatives") ||
                lower.contains("total accounts")) {
                
                // Exclude staff chat lines
                if (!lower.startsWith("[staff]") && !lower.startsWith("[sc]")) {
                    matches = true;
                }
            }
        }

        // At most 50 distinct lines are kept; see captureModalLine.
        if (matches) {
            // The cleaned text, not the raw line, is stored, so formatted and plain copies of one
            // message count as the same line.
            captureModalLine(clean);
            if (parentScreen != null) {
                parentScreen.rebuildCurrentTab();
            }
        }
    }

    /**
     * Adds a line not captured yet, inside a block synchronized on the list. At 50 lines the
     * oldest gives way, so lines copied from the log never keep the server's reply out.
     */
    private void captureModalLine(String line) {
        // The lock covers the duplicate check, the eviction and the add as one step. contains is a
        // linear scan over at most 50 lines.
        synchronized (capturedModalLines) {
            if (capturedModalLines.contains(line)) return;
            if (capturedModalLines.size() >= 50) capturedModalLines.remove(0);
            capturedModalLines.add(line);
        }
    }

    private void initStepSelectType(AdminPanelScreen screen) {
        // The row is laid out from the right edge. With x = 0, w = 400 and English widths, Change
        // sits at 294, History at 240, Alts at 200, Here at 156 and TP at 122.
        int topY = y + 8;
        int btnH = 18;

        // 1. Compute responsive button widths that fit all on one line
        int changeW = LocalizationManager.isPersian() ? 86 : 96;
        int histW = LocalizationManager.isPersian() ? 46 : 50;
        int altsW = LocalizationManager.isPersian() ? 46 : 36;
        int hereW = LocalizationManager.isPersian() ? 42 : 40;
        int tpW = LocalizationManager.isPersian() ? 44 : 30;
        int gap = 4;

        // Start from right
        int changeX = x + w - 10 - changeW;
        int histX = changeX - gap - histW;
        int altsX = histX - gap - altsW;
        int hereX = altsX - gap - hereW;
        int tpX = hereX - gap - tpW;

        // Row: [ TP ] [ HERE ] [ ALTS ] [ HISTORY ] [ Change ]
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("punish.step1.btn_tp")),
            btn -> {
                // The quick actions act on targetPlayer, which may be an offline name typed in
                // step one.
                sendCommand("/teleport " + targetPlayer);
                closeScreen();
            }
        ).pos(tpX, topY).size(tpW, btnH)
         .style(ModernButton.Style.PRIMARY)
         .build());

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("punish.step1.btn_here")),
            btn -> {
                sendTeleportToAdmin(targetPlayer);
                closeScreen();
            }
        ).pos(hereX, topY).size(hereW, btnH)
         .style(ModernButton.Style.DEFAULT)
         .build());

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("punish.step1.btn_alts")),
            btn -> openModal(ModalType.ALTS, targetPlayer)
        ).pos(altsX, topY).size(altsW, btnH)
         .style(ModernButton.Style.WARNING)
         .build());

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("punish.step1.btn_history")),
            btn -> openModal(ModalType.HISTORY, targetPlayer)
        ).pos(histX, topY).size(histW, btnH)
         .style(ModernButton.Style.MUTED)
         .build());

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("< " + LocalizationManager.get("punish.step2.change_player")),
            btn -> {
                currentStep = STEP_SELECT_PLAYER;
                screen.rebuildCurrentTab();
            }
        ).pos(changeX, topY).size(changeW, btnH)
         .style(ModernButton.Style.MUTED)
         .build());

        // 2. Draw 4 horizontal action cards
        int cardStartY = y + 54;
        int cardW = w - 20;
        int cardH = 26;
        int cardGap = 6;

        // Card 1: BAN
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("§c§l[ " + LocalizationManager.get("punish.step2.ban") + " ] §7— Server Ban (Temp or Perm)"),
            btn -> {
                // Each card sets the type, picks the first preset as reason and default, and takes
                // that preset's first suggestion as the duration: Ban starts on "Cheat" for "12h".
                // presetPage is reset so a page index from another type does not point past a
                // shorter list.
                punishmentType = "Ban";
                selectedPreset = BAN_TEMPLATES.get(0);
                customReason = selectedPreset.name();
                selectedDuration = selectedPreset.suggestedDurations().isEmpty() ? "Perm" : selectedPreset.suggestedDurations().get(0);
                presetPage = 0;
                currentStep = STEP_CONFIG;
                screen.rebuildCurrentTab();
            }
        ).pos(x + 10, cardStartY).size(cardW, cardH)
         .style(ModernButton.Style.DANGER)
         .build());

        // Card 2: MUTE
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("§6§l[ " + LocalizationManager.get("punish.step2.mute") + " ] §7— Chat & Voice Mute"),
            btn -> {
                // Mute starts on "Insult (Srv)", so the default duration is "2h".
                punishmentType = "Mute";
                selectedPreset = MUTE_TEMPLATES.get(0);
                customReason = selectedPreset.name();
                selectedDuration = selectedPreset.suggestedDurations().isEmpty() ? "Perm" : selectedPreset.suggestedDurations().get(0);
                presetPage = 0;
                currentStep = STEP_CONFIG;
                screen.rebuildCurrentTab();
            }
        ).pos(x + 10, cardStartY + (cardH + cardGap)).size(cardW, cardH)
         .style(ModernButton.Style.WARNING)
         .build());

        // Card 3: KICK
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("§e§l[ " + LocalizationManager.get("punish.step2.kick") + " ] §7— Disconnect Immediately"),
            btn -> {
                punishmentType = "Kick";
                selectedPreset = KICK_WARN_TEMPLATES.get(0);
                customReason = selectedPreset.name();
                // An empty duration makes buildFinalCommand leave it out, and hasDuration hides
                // the duration grid for this type.
                selectedDuration = "";
                presetPage = 0;
                currentStep = STEP_CONFIG;
                screen.rebuildCurrentTab();
            }
        ).pos(x + 10, cardStartY + 2 * (cardH + cardGap)).size(cardW, cardH)
         .style(ModernButton.Style.PRIMARY)
         .build());

        // Card 4: WARN
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("§b§l[ " + LocalizationManager.get("punish.step2.warn") + " ] §7— Official Warning Notice"),
            btn -> {
                punishmentType = "Warn";
                selectedPreset = KICK_WARN_TEMPLATES.get(0);
                customReason = selectedPreset.name();
                selectedDuration = "";
                presetPage = 0;
                currentStep = STEP_CONFIG;
                screen.rebuildCurrentTab();
            }
        ).pos(x + 10, cardStartY + 3 * (cardH + cardGap)).size(cardW, cardH)
         .style(ModernButton.Style.DEFAULT)
         .build());

        // 3. Player-to-Player Teleport Section
        class_327 font = class_310.method_1551().field_1772;
        // Places the field at cardStartY + 4 * 32 + 16, 198 below y; renderStep2Background draws
        // its header 12 px higher, at + 4.
        int tpSectionY = cardStartY + 4 * (cardH + cardGap) + 16;
        
        // Calculate dynamic widths for the Teleport buttons
        int sendBtnW = LocalizationManager.isPersian() ? 150 : 140;
        int bringBtnW = LocalizationManager.isPersian() ? 110 : 100;
        // The field takes what the two buttons leave: with w = 400 and English widths it is 400 -
        // 20 - 140 - 100 - 8 = 132 wide.
        int inputW = w - 20 - sendBtnW - bringBtnW - 8;
        
        destPlayerField = new class_342(font, x + 10, tpSectionY, inputW, 20, class_2561.method_43470("Destination Player"));
        destPlayerField.method_47404(class_2561.method_43470(LocalizationManager.get("punish.step2.dest_hint")));
        destPlayerField.method_1880(32);
        screen.addTabWidget(destPlayerField);

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("punish.step2.send_to_dest")),
            btn -> {
                if (destPlayerField != null) {
                    String dest = destPlayerField.method_1882().trim();
                    if (!dest.isEmpty()) {
                        // The destination is free text; a blank one does nothing, and the name is
                        // not checked.
                        sendCommand("/teleport " + targetPlayer + " " + dest);
                        closeScreen();
                    }
                }
            }
        ).pos(x + 10 + inputW + 4, tpSectionY).size(sendBtnW, 20)
         .style(ModernButton.Style.PRIMARY)
         .build());

        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470(LocalizationManager.get("staff.tp.bring_to_me")),
            btn -> {
                // "@s" is passed as the destination instead of a player name.
                sendCommand("/teleport " + targetPlayer + " @s");
                closeScreen();
            }
        ).pos(x + 10 + inputW + 4 + sendBtnW + 4, tpSectionY).size(bringBtnW, 20)
         .style(ModernButton.Style.MUTED)
         .build());
    }

    /**
     * Every vertical position here is recomputed the same way in renderStep3Background. A spacing
     * change here needs the same change there, or headers and widgets drift apart.
     */
    private void initStepConfig(AdminPanelScreen screen, class_327 font) {
        int topNavY = y + 8;
        int topNavH = 18;
        
        // "Change Punishment Type" to go back to step 2 (top-right)
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("< " + LocalizationManager.get("punish.step3.back")),
            btn -> {
                currentStep = STEP_SELECT_TYPE;
                screen.rebuildCurrentTab();
            }
        ).pos(x + w - 180, topNavY).size(80, topNavH)
         .style(ModernButton.Style.MUTED)
         .build());

        // "Change Player" back to step 1
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("< " + LocalizationManager.get("punish.step3.change_player")),
            btn -> {
                currentStep = STEP_SELECT_PLAYER;
                screen.rebuildCurrentTab();
            }
        ).pos(x + w - 90, topNavY).size(80, topNavH)
         .style(ModernButton.Style.MUTED)
         .build());

        // Draw presets header and grid (4 columns x 3 rows = 12 buttons max per page)
        List<ReasonTemplate> templates = getActiveTemplates();
        int totalTemplates = templates.size();
        // Pages are rounded up: Ban's 23 presets give ceil(23 / 12) = 2, and Kick or Warn's 10
        // give 1.
        int maxPages = Math.max(1, (int) Math.ceil(totalTemplates / (double) PRESETS_PER_PAGE));
        
        // Ensure page index is valid
        if (presetPage >= maxPages) presetPage = maxPages - 1;

        int cols = 4;
        int btnW = (w - 20 - (cols - 1) * 4) / cols;
        int btnH = 17;
        int gap = 4;

        int presetHeaderY = topNavY + topNavH + 8;
        int presetGridY = presetHeaderY + 14;

        int startIdx = presetPage * PRESETS_PER_PAGE;
        int endIdx = Math.min(startIdx + PRESETS_PER_PAGE, totalTemplates);

        for (int i = startIdx; i < endIdx; i++) {
            ReasonTemplate tmpl = templates.get(i);
            int local = i - startIdx;
            // Filled by rows, four to a row: local index 5 falls in column 1 of row 1.
            int col = local % cols;
            int row = local / cols;
            
            int bx = x + 10 + col * (btnW + gap);
            int by = presetGridY + row * (btnH + gap);
            
            // Presets are matched by name, so the preset chosen by a type card shows as selected
            // on the first build.
            boolean isSelected = selectedPreset != null && selectedPreset.name().equals(tmpl.name());
            
            String label = isSelected ? "§e[X] " + tmpl.name() : tmpl.name();
            
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(label),
                btn -> {
                    selectedPreset = tmpl;
                    customReason = tmpl.name();
                    // The field from the current build is updated as well, so the new reason shows
                    // in it before the rebuild replaces the field.
                    if (customReasonField != null) {
                        customReasonField.method_1852(customReason);
                    }
                    
                    // Filter & select duration from template automatically if it's Ban/Mute
                    if (hasDuration() && !tmpl.suggestedDurations().isEmpty()) {
                        if (!tmpl.suggestedDurations().contains(selectedDuration)) {
                            selectedDuration = tmpl.suggestedDurations().get(0);
                        }
                    }
                    
                    screen.rebuildCurrentTab();
                }
            ).pos(bx, by).size(btnW, btnH)
             .style(isSelected ? ModernButton.Style.PRIMARY : ModernButton.Style.DEFAULT)
             .build());
        }

        // Calculate position dynamically below the grid
        int presetGridH = 3 * (btnH + gap);
        int presetPagingY = presetGridY + presetGridH + 4;
        int presetPagingH = 0;

        // Pagination controls if maxPages > 1
        if (maxPages > 1) {
            // The 16 px added when paging is shown must match the ternary in
            // renderStep3Background.
            presetPagingH = 16;
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470("< " + LocalizationManager.get("punish.step3.prev")),
                btn -> {
                    if (presetPage > 0) {
                        presetPage--;
                        screen.rebuildCurrentTab();
                    }
                }
            ).pos(x + 10, presetPagingY).size(90, 16)
             .style(ModernButton.Style.MUTED)
             .build());

            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(LocalizationManager.get("punish.step3.next") + " >"),
                btn -> {
                    if (presetPage < maxPages - 1) {
                        presetPage++;
                        screen.rebuildCurrentTab();
                    }
                }
            ).pos(x + 105, presetPagingY).size(90, 16)
             .style(ModernButton.Style.MUTED)
             .build());
        }

        // Draw duration segment controls (if Ban or Mute), below Presets
        int durHeaderY = presetPagingY + presetPagingH + 18;
        int durGridY = durHeaderY + 14;
        int durH = 17;
        int durGridH = 0;

        if (hasDuration()) {
            // Toggle that allows every duration regardless of the preset
            screen.addTabWidget(ModernButton.create(
                class_2561.method_43470(unlockAllDurations ? "§aUnlock: ON" : "§7Unlock: OFF"),
                btn -> {
                    unlockAllDurations = !unlockAllDurations;
                    screen.rebuildCurrentTab();
                }
            ).pos(x + w - 105, durHeaderY - 2).size(95, 14)
             .style(unlockAllDurations ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED)
             .build());

            int durCols = 6;
            // With w = 400 each button is (380 - 20) / 6 = 60 wide, and the 12 durations fill two
            // rows of six.
            int durW = (w - 20 - (durCols - 1) * 4) / durCols;
            
            // Draw 12 durations grid (6 columns x 2 rows)
            for (int i = 0; i < ALL_DURATIONS.size(); i++) {
                String dur = ALL_DURATIONS.get(i);
                int col = i % durCols;
                int row = i / durCols;
                
                int bx = x + 10 + col * (durW + 4);
                int by = durGridY + row * (durH + 4);
                
                // Durations outside the preset are disabled unless unlocked
                boolean isAllowed = unlockAllDurations || (selectedPreset != null && selectedPreset.suggestedDurations().contains(dur));
                boolean isSelected = dur.equalsIgnoreCase(selectedDuration);
                
                String label;
                ModernButton.Style btnStyle;
                
                // The not-allowed branch is tested first, so a chosen duration outside the current
                // preset is drawn muted; selectedDuration itself is left unchanged.
                if (!isAllowed) {
                    label = "§8" + dur;
                    btnStyle = ModernButton.Style.MUTED;
                } else if (isSelected) {
                    label = "§e§l> [" + dur + "] <";
                    btnStyle = ModernButton.Style.WARNING;
                } else {
                    label = "§a[" + dur + "]";
                    btnStyle = ModernButton.Style.SUCCESS;
                }
                
                ModernButton durBtn = screen.addTabWidget(ModernButton.create(
                    class_2561.method_43470(label),
                    btn -> {
                        selectedDuration = dur;
                        screen.rebuildCurrentTab();
                    }
                ).pos(bx, by).size(durW, durH)
                 .style(btnStyle)
                 .build());
                 
                if (!isAllowed) {
                    // Setting field_22763 to false on the built button is what separates a greyed
                    // label from a clickable one.
                    durBtn.field_22763 = false;
                }
            }
            durGridH = 2 * (durH + 4);
        }

        // Draw Custom Reason Text box
        int reasonHeaderY = hasDuration() ? (durGridY + durGridH + 12) : (presetPagingY + presetPagingH + 18);
        int reasonFieldY = reasonHeaderY + 14;
        
        customReasonField = new class_342(font, x + 10, reasonFieldY, w - 20, 18, class_2561.method_43470("Reason / Notes"));
        customReasonField.method_47404(class_2561.method_43470(LocalizationManager.get("punish.step3.reason_hint")));
        customReasonField.method_1880(256);
        customReasonField.method_1852(customReason);
        // The callback only stores the text. The command preview reads customReason on every
        // frame, so it follows typing without a rebuild.
        customReasonField.method_1863(val -> {
            customReason = val;
        });
        screen.addTabWidget(customReasonField);

        // "Apply & Send Command" button at the bottom of the panel
        int bottomBarY = y + h - 38;
        
        // Wider button for Persian labels
        int applyBtnW = LocalizationManager.isPersian() ? 190 : 160;
        screen.addTabWidget(ModernButton.create(
            class_2561.method_43470("[ " + LocalizationManager.get("punish.step3.execute") + ": " + punishmentType.toUpperCase() + " ]"),
            btn -> {
                // The command is built when the button is clicked, from whatever the fields hold
                // at that moment.
                String cmd = buildFinalCommand();
                sendCommand(cmd);
                closeScreen();
            }
        ).pos(x + w - applyBtnW - 10, bottomBarY + 4).size(applyBtnW, 24)
         .style(ModernButton.Style.DANGER)
         .build());
    }

    /**
     * Trims the reason, and an empty reason drops it along with its space. Example: Ban with "1d"
     * and "Cheat" for PlayerOne gives "/tempban PlayerOne 1d Cheat", while "Perm" gives "/ban
     * PlayerOne Cheat". A type outside the four known ones falls through to "/warn" and the name.
     */
    private String buildFinalCommand() {
        String reason = customReason.trim();
        if (punishmentType.equalsIgnoreCase("Ban")) {
            if (selectedDuration.equalsIgnoreCase("Perm") || selectedDuration.isEmpty()) {
                return reason.isEmpty() ? "/ban " + targetPlayer : "/ban " + targetPlayer + " " + reason;
            } else {
                return reason.isEmpty() ? "/tempban " + targetPlayer + " " + selectedDuration : "/tempban " + targetPlayer + " " + selectedDuration + " " + reason;
            }
        } else if (punishmentType.equalsIgnoreCase("Mute")) {
            if (selectedDuration.equalsIgnoreCase("Perm") || selectedDuration.isEmpty()) {
                return reason.isEmpty() ? "/mute " + targetPlayer : "/mute " + targetPlayer + " " + reason;
            } else {
                return reason.isEmpty() ? "/tempmute " + targetPlayer + " " + selectedDuration : "/tempmute " + targetPlayer + " " + selectedDuration + " " + reason;
            }
        } else if (punishmentType.equalsIgnoreCase("Kick")) {
            return reason.isEmpty() ? "/kick " + targetPlayer : "/kick " + targetPlayer + " " + reason;
        } else if (punishmentType.equalsIgnoreCase("Warn")) {
            return reason.isEmpty() ? "/warn " + targetPlayer : "/warn " + targetPlayer + " " + reason;
        }
        
        return "/warn " + targetPlayer;
    }

    /**
     * Kick, Warn and any unknown type all map to the shared Kick and Warn presets.
     */
    private List<ReasonTemplate> getActiveTemplates() {
        if (punishmentType.equalsIgnoreCase("Mute")) {
            return MUTE_TEMPLATES;
        } else if (punishmentType.equalsIgnoreCase("Ban")) {
            return BAN_TEMPLATES;
        }
        return KICK_WARN_TEMPLATES;
    }

    /**
     * Decides both whether the duration widgets are built and how much height the layout reserves
     * for them.
     */
    private boolean hasDuration() {
        return punishmentType.equalsIgnoreCase("Ban") || punishmentType.equalsIgnoreCase("Mute");
    }

    /**
     * Gives the color of the action value drawn in step three's title bar, one ARGB constant per
     * type, with the last constant used for an unknown type.
     */
    private int getActionColor() {
        switch (punishmentType.toLowerCase(Locale.ROOT)) {
            case "ban": return 0xFFFF5555;
            case "mute": return 0xFFFFAA00;
            case "kick": return 0xFFFFFF55;
            case "warn": return 0xFF55FFFF;
            default: return 0xFFFFFFFF;
        }
    }

    @Override
    public void renderBackground(class_332 gfx, int mouseX, int mouseY, float delta, int cx, int cy, int cw, int ch, class_327 font) {
        // While a modal is open, no step background is drawn; renderModalOverlay draws the modal
        // instead.
        if (hasModalOverlay()) return;

        if (currentStep == STEP_SELECT_PLAYER) {
            renderStep1Background(gfx, font, cx, cy, cw, ch);
        } else if (currentStep == STEP_SELECT_TYPE) {
            renderStep2Background(gfx, font, cx, cy, cw, ch);
        } else if (currentStep == STEP_CONFIG) {
            renderStep3Background(gfx, font, cx, cy, cw, ch);
        }
    }

    private void renderStep1Background(class_332 gfx, class_327 font, int cx, int cy, int cw, int ch) {
        // The count is onlinePlayers' full size, not the filtered one.
        String step1Hdr = LocalizationManager.get("punish.step1.header") + " (" + onlinePlayers.size() + " " + LocalizationManager.get("punish.step1.online_count") + ")";
        drawSectionHeader(gfx, font, step1Hdr, cx + 10, cy + 10, cw - 20);
        
        List<PlayerEntry> filtered = getFilteredPlayers();
        if (filtered.isEmpty()) {
            // The empty-list message sits at cy + 54, just under where the first grid row would
            // start, at y + 50.
            CompatRenderer.text(gfx, font, class_2561.method_43470(LocalizationManager.get("punish.step1.no_match")), cx + 14, cy + 54, 0xFFAAAAAA);
        }
        
        // Draw Offline header over the offline input box
        int offlineHdrY = cy + ch - 54;
        drawSectionHeader(gfx, font, LocalizationManager.get("punish.step1.offline_header"), cx + 10, offlineHdrY, cw - 20);
    }

    @Override
    public void renderModalOverlay(class_332 gfx, class_327 font, int screenW, int screenH, int mouseX, int mouseY) {
        if (!hasModalOverlay()) return;

        // Dim background overlay
        gfx.method_25294(0, 0, screenW, screenH, 0xD006060E); // darkened backdrop

        int modalW = Math.min(540, screenW - 40);
        int modalH = Math.min(240, screenH - 40);
        int modalX = (screenW - modalW) / 2;
        int modalY = (screenH - modalH) / 2;

        // Only HISTORY gets the first border color; every other modal type gets the second.
        int borderColor = activeModal == ModalType.HISTORY ? 0xFFEF4444 : 0xFFF59E0B;
        drawBorderedBox(gfx, modalX, modalY, modalW, modalH, 0xFF12121E, borderColor);

        String title = activeModal == ModalType.HISTORY ? LocalizationManager.get("modal.history_title") + "§e" + modalTarget : LocalizationManager.get("modal.alts_title") + "§e" + modalTarget;
        String cmd = activeModal == ModalType.HISTORY ? "§7" + LocalizationManager.get("modal.cmd_executed") + "§f/history " + modalTarget : "§7" + LocalizationManager.get("modal.cmd_executed") + "§f/alts " + modalTarget;
        
        CompatRenderer.text(gfx, font, class_2561.method_43470(title), modalX + 14, modalY + 10, 0xFFFFFFFF);
        CompatRenderer.text(gfx, font, class_2561.method_43470(cmd), modalX + 14, modalY + 23, 0xFF94A3B8);

        // Line divider below headers
        gfx.method_25294(modalX + 12, modalY + 35, modalX + modalW - 12, modalY + 36, 0xFF2A2A3E);

        // Nothing captured yet: fall back to matching lines from the global log buffer
        if (capturedModalLines.isEmpty()) {
            List<AdminStateManager.LogEntry> logs = AdminStateManager.getLogEntries();
            String lowerTarget = modalTarget.toLowerCase(Locale.ROOT);
            for (AdminStateManager.LogEntry e : logs) {
                String text = e.getCleanText();
                String lower = text.toLowerCase(Locale.ROOT);
                if (activeModal == ModalType.HISTORY) {
                    if (lower.contains(lowerTarget) || lower.contains("history") || lower.contains("punish")) {
                        captureModalLine(text);
                    }
                } else if (activeModal == ModalType.ALTS) {
                    if (lower.contains(lowerTarget) || lower.contains("alt") || lower.contains("account")) {
                        captureModalLine(text);
                    }
                }
            }
        }

        // Render captured lines
        int textY = modalY + 42;
        // At full size this fits (240 - 76) / 13 = 12 lines; shorter screens shrink the modal and
        // show fewer.
        int maxLines = (modalH - 76) / 13;

        if (capturedModalLines.isEmpty()) {
            CompatRenderer.text(gfx, font, class_2561.method_43470("§e" + LocalizationManager.get("modal.waiting")), modalX + 14, textY, 0xFFFBBF24);
            CompatRenderer.text(gfx, font, class_2561.method_43470("§7" + LocalizationManager.get("modal.waiting_sub")), modalX + 14, textY + 14, 0xFFAAAAAA);
        } else {
            // The start index is clamped into the list, and the end index is capped by the list
            // size and by maxLines.
            int startIdx = Math.max(0, Math.min(modalScroll, capturedModalLines.size() - 1));
            int endIdx = Math.min(startIdx + maxLines, capturedModalLines.size());

            for (int i = startIdx; i < endIdx; i++) {
                String line = capturedModalLines.get(i);
                // Shades alternate by index in the whole list. Keyword colors override them,
                // tested in the order ban, mute, warn, so a line with both "ban" and "mute" gets
                // the ban color.
                int lineCol = (i % 2 == 0) ? 0xFFF1F5F9 : 0xFFCBD5E1;
                
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.contains("ban")) lineCol = 0xFFFCA5A5; // light red
                else if (lower.contains("mute")) lineCol = 0xFFFDE68A; // yellow
                else if (lower.contains("warn")) lineCol = 0xFFBAE6FD; // light blue

                // Each line is passed through font.method_27523 with the inner width modalW - 28,
                // and one 13 px row is drawn per captured line.
                String sub = font.method_27523(line, modalW - 28);
                CompatRenderer.text(gfx, font, class_2561.method_43470(sub), modalX + 14, textY, lineCol);
                textY += 13;
            }
        }
    }

    private void renderStep2Background(class_332 gfx, class_327 font, int cx, int cy, int cw, int ch) {
        // Highlight choice header
        drawBorderedBox(gfx, cx + 10, cy + 8, cw - 20, 24, 0xFF181826, 0xFF33334D);
        String targetLabel = LocalizationManager.get("punish.step2.target_label");
        CompatRenderer.text(gfx, font, class_2561.method_43470(targetLabel), cx + 16, cy + 16, 0xFFAAAAAA);
        // The name starts 4 px after the measured width of the label, so it follows any
        // translation length.
        int targetX = cx + 16 + font.method_1727(targetLabel) + 4;
        CompatRenderer.text(gfx, font, class_2561.method_43470(targetPlayer), targetX, cy + 16, 0xFFFFD700);

        drawSectionHeader(gfx, font, LocalizationManager.get("punish.step2.header"), cx + 10, cy + 38, cw - 20);
        
        // Render TP section header above destination player text input
        int cardStartY = cy + 54;
        int cardH = 26;
        int cardGap = 6;
        // cardStartY + 4 * 32 + 4 puts this header 12 px above the destination field that
        // initStepSelectType places at + 16.
        int tpHeaderY = cardStartY + 4 * (cardH + cardGap) + 4;
        drawSectionHeader(gfx, font, LocalizationManager.get("punish.step2.tp_header"), cx + 10, tpHeaderY, cw - 20);
    }

    private void renderStep3Background(class_332 gfx, class_327 font, int cx, int cy, int cw, int ch) {
        // Selected Target title bar
        drawBorderedBox(gfx, cx + 10, cy + 6, cw - 20, 22, 0xFF181826, 0xFF33334D);
        String targetStr = LocalizationManager.get("punish.step3.target");
        CompatRenderer.text(gfx, font, class_2561.method_43470(targetStr), cx + 16, cy + 13, 0xFFAAAAAA);
        int targetPlayerX = cx + 16 + font.method_1727(targetStr) + 4;
        CompatRenderer.text(gfx, font, class_2561.method_43470(targetPlayer), targetPlayerX, cy + 13, 0xFFFFD700);

        // Action title
        int actionLabelX = targetPlayerX + font.method_1727(targetPlayer) + 14;
        String actionStr = LocalizationManager.get("punish.step3.action");
        CompatRenderer.text(gfx, font, class_2561.method_43470(actionStr), actionLabelX, cy + 13, 0xFFAAAAAA);
        int actionValX = actionLabelX + font.method_1727(actionStr) + 4;
        CompatRenderer.text(gfx, font, class_2561.method_43470(punishmentType.toUpperCase()), actionValX, cy + 13, getActionColor());

        // Draw Presets Header
        int topNavY = cy + 8;
        int topNavH = 18;
        int presetHeaderY = topNavY + topNavH + 8;
        // presetPage is zero-based, so 1 is added for display.
        String presetHeader = LocalizationManager.get("punish.step3.presets_header") + " - " + LocalizationManager.get("punish.step3.page") + " " + (presetPage + 1);
        drawSectionHeader(gfx, font, presetHeader, cx + 10, presetHeaderY, cw - 20);

        // Calculate # templates and pages to resolve layout yPositions
        List<ReasonTemplate> templates = getActiveTemplates();
        int totalTemplates = templates.size();
        int maxPages = Math.max(1, (int) Math.ceil(totalTemplates / (double) PRESETS_PER_PAGE));

        int btnH = 17;
        int gap = 4;
        int presetGridY = presetHeaderY + 14;
        int presetGridH = 3 * (btnH + gap);
        int presetPagingY = presetGridY + presetGridH + 4;
        int presetPagingH = (maxPages > 1) ? 16 : 0;

        // Draw duration segments header above grid
        int durHeaderY = presetPagingY + presetPagingH + 18;
        int durGridY = durHeaderY + 14;
        int durH = 17;
        int durGridH = 0;
        if (hasDuration()) {
            String durHeader = LocalizationManager.get("punish.step3.dur_header") + (selectedPreset != null ? selectedPreset.name() : LocalizationManager.get("punish.step3.none")) + ")";
            // The header is drawn narrower, cw - 120, to leave room for the Unlock toggle at x + w
            // - 105, which is 95 wide.
            drawSectionHeader(gfx, font, durHeader, cx + 10, durHeaderY, cw - 120);
            durGridH = 2 * (durH + 4);
        }

        // Draw Custom Reason Header above text field
        int reasonHeaderY = hasDuration() ? (durGridY + durGridH + 12) : (presetPagingY + presetPagingH + 18);
        drawSectionHeader(gfx, font, LocalizationManager.get("punish.step3.reason_header"), cx + 10, reasonHeaderY, cw - 20);

        // Command preview box at the bottom of the panel
        int bottomBarY = cy + ch - 38;
        drawBorderedBox(gfx, cx + 10, bottomBarY, cw - 20, 32, 0xFF0D0D18, 0xFF2A2A44);
        CompatRenderer.text(gfx, font, class_2561.method_43470(LocalizationManager.get("punish.step3.cmd_preview")), cx + 16, bottomBarY + 6, 0xFF8888AA);
        // Calls the same builder as the Apply button and the Enter key, so the preview shows
        // exactly what would be sent.
        String previewCmd = buildFinalCommand();
        CompatRenderer.text(gfx, font, class_2561.method_43470(previewCmd), cx + 16, bottomBarY + 18, 0xFF55FF55);
    }

    // --- Input Event Handling ---
    @Override
    public boolean keyPressed(class_11908 event) {
        // Both keyPressed overloads send only the key code to handleKeyPress, so they behave the
        // same.
        return handleKeyPress(event.comp_4795());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return handleKeyPress(keyCode);
    }

    /**
     * Escape is consumed only when a modal is open. Enter acts according to the current step and
     * the field that reports method_25370, and every other case returns false so the key passes
     * on.
     */
    private boolean handleKeyPress(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (activeModal != ModalType.NONE) {
                closeModal();
                return true;
            }
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            if (currentStep == STEP_SELECT_PLAYER) {
                // The offline field is tested before the search field; Enter with neither selected
                // does nothing.
                if (offlinePlayerField != null && offlinePlayerField.method_25370()) {
                    String name = offlinePlayerField.method_1882().trim();
                    if (!name.isEmpty()) {
                        targetPlayer = name;
                        currentStep = STEP_SELECT_TYPE;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                } else if (searchPlayerField != null && searchPlayerField.method_25370()) {
                    List<PlayerEntry> filtered = getFilteredPlayers();
                    if (!filtered.isEmpty()) {
                        // Takes the first entry of the whole filtered list, not the first on the
                        // current page.
                        targetPlayer = filtered.get(0).getName();
                        currentStep = STEP_SELECT_TYPE;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                }
            } else if (currentStep == STEP_SELECT_TYPE) {
                if (destPlayerField != null && destPlayerField.method_25370()) {
                    String dest = destPlayerField.method_1882().trim();
                    if (!dest.isEmpty()) {
                        sendCommand("/teleport " + targetPlayer + " " + dest);
                        closeScreen();
                        return true;
                    }
                }
            } else if (currentStep == STEP_CONFIG) {
                // Sends the same command as the Apply button, then closes the screen.
                if (customReasonField != null && customReasonField.method_25370()) {
                    String cmd = buildFinalCommand();
                    sendCommand(cmd);
                    closeScreen();
                    return true;
                }
            }
        }
        return false;
    }

    // --- Interaction methods ---
    public void selectPlayerAndGoToStep2(String player) {
        // A null or blank name is ignored. This method only sets the fields and does not rebuild,
        // unlike the in-tab buttons.
        if (player != null && !player.trim().isEmpty()) {
            this.targetPlayer = player.trim();
            this.currentStep = STEP_SELECT_TYPE;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // The older signature forwards with a horizontal amount of 0.
        return mouseScrolled(mouseX, mouseY, 0.0, amount);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // While a modal is open, every wheel event is consumed, even at either end, so the pages
        // behind it never move.
        if (activeModal != ModalType.NONE) {
            int maxScroll = Math.max(0, capturedModalLines.size() - 8);
            if (maxScroll > 0) {
                if (verticalAmount < 0) { // scroll down
                    if (modalScroll < maxScroll) {
                        modalScroll++;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                } else if (verticalAmount > 0) { // scroll up
                    if (modalScroll > 0) {
                        modalScroll--;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                }
            }
            return true;
        }
        
        // Handle Page scrolling for Step 1 and Step 3 lists
        if (currentStep == STEP_SELECT_PLAYER) {
            List<PlayerEntry> filtered = getFilteredPlayers();
            int totalPlayers = filtered.size();
            // Recomputes step one's geometry: y + 50 equals startY (y + 26 + 24), and 24 equals
            // rowStep. These constants must track initStepSelectPlayer, or the wheel and the page
            // buttons disagree on the page count.
            int availableH = (y + h - 38) - (y + 50) - 6;
            int naturalCapacity = Math.max(3, availableH / 24) * 2;
            
            if (totalPlayers > naturalCapacity) { // Pagination is active
                int rowsWithPaging = Math.max(2, (availableH - 24) / 24);
                int playersPerPage = rowsWithPaging * 2;
                int maxPages = Math.max(1, (int) Math.ceil((double) totalPlayers / playersPerPage));
                
                if (verticalAmount < 0) { // scroll down
                    if (playerPage < maxPages - 1) {
                        playerPage++;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                } else if (verticalAmount > 0) { // scroll up
                    if (playerPage > 0) {
                        playerPage--;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                }
            }
        } else if (currentStep == STEP_CONFIG) {
            List<ReasonTemplate> templates = getActiveTemplates();
            int totalTemplates = templates.size();
            // Uses the same page count as initStepConfig, so the wheel and the preset page buttons
            // stop on the same pages.
            int maxPages = Math.max(1, (int) Math.ceil(totalTemplates / (double) PRESETS_PER_PAGE));
            
            if (maxPages > 1) {
                if (verticalAmount < 0) { // scroll down
                    if (presetPage < maxPages - 1) {
                        presetPage++;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                } else if (verticalAmount > 0) { // scroll up
                    if (presetPage > 0) {
                        presetPage--;
                        if (parentScreen != null) parentScreen.rebuildCurrentTab();
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * Tries two reflective routes, using only public members found by getField and getMethod, and
     * returns the first non-null result. Any failure in either route is swallowed, and null is
     * returned when both fail.
     */
    public static Object getTabOverlayObject(class_310 mc) {
        if (mc == null || mc.field_1705 == null) return null;
        // Try Yarn or modern Mojang names via reflection
        try {
            // yarn might name it "hud" field
            try {
                Field hudField = mc.field_1705.getClass().getField("hud");
                Object hud = hudField.get(mc.field_1705);
                if (hud != null) {
                    Method m = hud.getClass().getMethod("getTabList");
                    Object res = m.invoke(hud);
                    if (res != null) return res;
                }
            } catch (Throwable ignored) {}
            
            // try directly getTabList
            try {
                Method m = mc.field_1705.getClass().getMethod("getTabList");
                Object res = m.invoke(mc.field_1705);
                if (res != null) return res;
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<class_640> getNativeTabOrderedPlayers() {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return Collections.emptyList();
        }

        class_634 netHandler = mc.method_1562();
        if (netHandler == null) {
            return Collections.emptyList();
        }

        Object tabOverlay = getTabOverlayObject(mc);
        if (tabOverlay != null) {
            // Looks the names up with getDeclaredMethod on the overlay's own class only. A result
            // is accepted only when it is a non-empty List whose first element is a class_640.
            String[] targetMethods = { "getPlayerInfos", "collectPlayerEntries", "method_48213" };
            for (String name : targetMethods) {
                try {
                    Method m = tabOverlay.getClass().getDeclaredMethod(name);
                    m.setAccessible(true);
                    Object res = m.invoke(tabOverlay);
                    if (res instanceof List<?> list && !list.isEmpty() && list.get(0) instanceof class_640) {
                        return new ArrayList<>((List<class_640>) list);
                    }
                } catch (Throwable ignored) {}
            }
        }

        List<class_640> players = new ArrayList<>();
        try {
            // method_2880 is called only when this reflective call throws. An empty result from
            // getListedOnlinePlayers leaves the list empty, and the method returns it unsorted.
            Method listedMethod = netHandler.getClass().getMethod("getListedOnlinePlayers");
            Collection<class_640> listed = (Collection<class_640>) listedMethod.invoke(netHandler);
            if (listed != null && !listed.isEmpty()) {
                players.addAll(listed);
            }
        } catch (Throwable ignored) {
            try {
                players.addAll(netHandler.method_2880());
            } catch (Throwable ignored2) {}
        }

        if (players.isEmpty()) {
            return players;
        }

        // If the found comparator throws while sorting, control falls through to the fallback
        // comparator below.
        Comparator<class_640> comparator = getNativeTabComparator();
        if (comparator != null) {
            try {
                players.sort(comparator);
                return players;
            } catch (Throwable ignored) {}
        }

        try {
            // Null entries go last, then players with a team come before those without. Teams are
            // ordered by name ignoring case, and players by name within a team: a team named
            // "a_staff" sorts ahead of "b_member".
            players.sort((a, b) -> {
                if (a == null && b == null) return 0;
                if (a == null) return 1;
                if (b == null) return -1;

                class_268 teamA = a.method_2955();
                class_268 teamB = b.method_2955();

                if (teamA != null && teamB != null) {
                    int cmp = teamA.method_1197().compareToIgnoreCase(teamB.method_1197());
                    if (cmp != 0) return cmp;
                } else if (teamA != null) return -1;
                else if (teamB != null) return 1;

                return getPlayerName(a).compareToIgnoreCase(getPlayerName(b));
            });
        } catch (Throwable ignored) {}

        return players;
    }

    @SuppressWarnings("unchecked")
    public static Comparator<class_640> getNativeTabComparator() {
        class_310 mc = class_310.method_1551();
        Class<?> overlayClass = null;

        Object tabOverlay = getTabOverlayObject(mc);
        if (tabOverlay != null) {
            overlayClass = tabOverlay.getClass();
        }

        if (overlayClass == null) {
            String[] classNames = {
                "net.minecraft.client.gui.components.PlayerTabOverlay",
                "net.minecraft.client.gui.hud.PlayerListHud",
                "net.minecraft.class_355"
            };
            for (String className : classNames) {
                try {
                    overlayClass = Class.forName(className);
                    break;
                } catch (Throwable ignored) {}
            }
        }

        if (overlayClass == null) return null;

        String[] fieldNames = {"PLAYER_COMPARATOR", "PLAYER_ORDERING", "ENTRY_ORDERING", "field_2156"};
        for (String name : fieldNames) {
            try {
                Field f = overlayClass.getDeclaredField(name);
                f.setAccessible(true);
                // Passing null works only for static fields. An instance field throws here and the
                // catch moves on to the next name.
                Object val = f.get(null);
                if (val instanceof Comparator) {
                    return (Comparator<class_640>) val;
                }
            } catch (Throwable ignored) {}
        }

        try {
            for (Field f : overlayClass.getDeclaredFields()) {
                // The broad scan keeps only static fields whose type is assignable to Comparator,
                // and returns the first such field found.
                if (Modifier.isStatic(f.getModifiers()) && 
                    Comparator.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Object val = f.get(null);
                    if (val instanceof Comparator) {
                        return (Comparator<class_640>) val;
                    }
                }
            }
        } catch (Throwable ignored) {}

        return null;
    }
}
