/*
 * Shows a scrollable feed of captured log entries from AdminStateManager, narrowed by a category
 * filter, with teleport and punish buttons on rows that name a player and a bottom bar that
 * changes with the filter. initWidgets rebuilds every button and input box; each click ends by
 * calling the screen's rebuildCurrentTab. initWidgets computes the same geometry that
 * renderBackground recomputes to draw rows, so both must agree, and it writes visibleRows, which
 * drawing and scrolling then read. Scroll state is scrollIndex plus userScrolled: while
 * userScrolled is false, each rebuild snaps the view to the newest entries. Enter in an input box
 * sends staff chat or a history lookup as a command.
 */
package com.galdarel.screen.tab;

import com.galdarel.localization.LocalizationManager;
import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.screen.AdminTab;
import com.galdarel.screen.ModernButton;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.CompatRenderer;
import com.galdarel.util.SwearDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.lwjgl.glfw.GLFW;

public class ChatAlertsTab extends AdminTab {

    /**
     * Feed categories; the declaration order of the constants is the left-to-right order of the
     * filter buttons built in initWidgets.
     */
    public enum Filter {
        ALL("chat.filter.all"),
        STAFF_CHAT("chat.filter.staff_chat"),
        ANTICHEAT("chat.filter.anticheat"),
        SPY_HISTORY("chat.filter.spy_history"),
        SWEARS("chat.filter.swears");

        private final String translationKey;

        Filter(String translationKey) {
            this.translationKey = translationKey;
        }

        /**
         * Resolved through LocalizationManager on each call, so a language change shows up on the
         * next rebuild.
         */
        public String getDisplayName() {
            return LocalizationManager.get(translationKey);
        }
    }

    /**
     * Both the main Enter key and the keypad Enter are accepted by handleKeyPress.
     */
    private static final int KEY_ENTER = GLFW.GLFW_KEY_ENTER;
    private static final int KEY_KP_ENTER = GLFW.GLFW_KEY_KP_ENTER;

    private Filter activeFilter = Filter.ALL;
    /**
     * Index into the filtered list of the topmost visible row; button and wheel scrolling move it
     * two rows at a time.
     */
    private int scrollIndex = 0;
    /**
     * While false, initWidgets sets scrollIndex to the last page so new entries stay in view;
     * scrolling up sets it, and reaching the bottom clears it.
     */
    private boolean userScrolled = false;
    /**
     * Starts at 8 and is replaced by the row count that fits the feed each time initWidgets runs;
     * renderBackground and mouseScrolled use the value from the latest layout.
     */
    private int visibleRows = 8;

    /**
     * Assigned only when the filter whose bottom bar holds them is active; handleKeyPress and the
     * send methods null-check them before use.
     */
    private class_342 staffChatBox;
    private class_342 historyQueryBox;

    /**
     * Kept so scroll and send handlers, which run after initWidgets returns, can request a
     * rebuild; it is null until the first initWidgets call.
     */
    private AdminPanelScreen parentScreen;

    public ChatAlertsTab(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    @Override
    public String getTitle() {
        return LocalizationManager.get("sidebar.chat_alerts");
    }

    /**
     * Resets scrolling so the new category opens on its newest entries; it does not rebuild
     * widgets itself, so the caller must trigger a rebuild for the buttons to change.
     */
    public void setActiveFilter(Filter filter) {
        this.activeFilter = filter;
        this.userScrolled = false;
        this.scrollIndex = 0;
    }

    public Filter getActiveFilter() {
        return activeFilter;
    }

    /**
     * Gets the list of filtered log entries based on the active filter selection.
     */
    public List<AdminStateManager.LogEntry> getFilteredEntries() {
        // ALL returns the manager's list directly. Other filters build a new list in the same
        // order. The list is recomputed on every call, including once per frame from
        // renderBackground.
        List<AdminStateManager.LogEntry> all = AdminStateManager.getLogEntries();
        if (activeFilter == Filter.ALL) {
            return all;
        }
        
        List<AdminStateManager.LogEntry> filtered = new ArrayList<>();
        for (AdminStateManager.LogEntry e : all) {
            // Staff chat is matched by entry type alone, while the other categories below also
            // accept entries whose text passes a detector.
            if (activeFilter == Filter.STAFF_CHAT && e.getType() == AdminStateManager.LogEntry.Type.STAFF_CHAT) {
                filtered.add(e);
            } else if (activeFilter == Filter.ANTICHEAT) {
                // Include explicit anti-cheat entries and messages whose text looks like a security alert
                if (e.getType() == AdminStateManager.LogEntry.Type.ANTICHEAT || AdminStateManager.isAnticheatSecurityMessage(e.getCleanText())) {
                    filtered.add(e);
                }
            } else if (activeFilter == Filter.SPY_HISTORY) {
                // Any of three history-related types qualifies, as does text recognised by the
                // spy/history check.
                boolean typeMatches = e.getType() == AdminStateManager.LogEntry.Type.SPY || e.getType() == AdminStateManager.LogEntry.Type.HISTORY || e.getType() == AdminStateManager.LogEntry.Type.SPY_HISTORY;
                boolean textMatches = AdminStateManager.isSpyOrHistoryMessage(e.getCleanText());
                if (typeMatches || textMatches) {
                    filtered.add(e);
                }
            } else if (activeFilter == Filter.SWEARS) {
                // An entry counts as a swear if it is flagged, typed as SWEAR, or its clean text
                // trips the detector.
                if (e.isSwear() || e.getType() == AdminStateManager.LogEntry.Type.SWEAR || SwearDetector.containsSwear(e.getCleanText())) {
                    filtered.add(e);
                }
            }
        }
        return filtered;
    }

    @Override
    public void initWidgets(AdminPanelScreen screen) {
        this.parentScreen = screen;
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        // ── Layout ──────────────────────────────────────────────────────────
        int filterY = y + 8;
        // Filter row sits 8px below the tab top and is 18px tall; renderBackground uses the same
        // constants, so changing them here means changing them there.
        int filterH = 18;

        // Filter buttons row
        boolean isFa = LocalizationManager.isPersian();
        // Persian labels get wider buttons; the right block is two 20px scroll buttons, each
        // followed by a 3px gap (46px), plus the clear button.
        int clearW = isFa ? 50 : 44;
        int rightControlsW = 46 + clearW; 
        // Width left for filter buttons after a 10px margin on each side, the right block and an
        // 8px spacer. Example: w = 400 in English gives 400 - 20 - 90 - 8 = 282, and with five
        // filters btnW = 56.
        int filtersAreaW = w - 20 - rightControlsW - 8;
        Filter[] filters = Filter.values();
        int btnW = filtersAreaW / filters.length;

        for (int i = 0; i < filters.length; i++) {
            final Filter f = filters[i];
            boolean isSel = (f == activeFilter);
            int bx = x + 10 + i * btnW;
            // Each button but the last is btnW - 3 wide, leaving a 3px gap. The last one takes the
            // rest, so the row ends exactly at filtersAreaW: with 282 and btnW 56, the last is 282
            // - 4 * 56 = 58.
            int currentBtnW = (i == filters.length - 1) ? (filtersAreaW - i * btnW) : (btnW - 3);
            // The selected filter is marked with the bold formatting code and arrows, in addition
            // to its PRIMARY style.
            String label = isSel ? "§l> " + f.getDisplayName() + " <" : f.getDisplayName();
            ModernButton.Style style = isSel ? ModernButton.Style.PRIMARY : ModernButton.Style.DEFAULT;
            screen.addTabWidget(
                ModernButton.create(class_2561.method_43470(label), btn -> {
                    // Switching filters returns to follow-the-newest mode and rebuilds, so the
                    // highlight and bottom bar follow the new choice.
                    activeFilter = f;
                    userScrolled = false;
                    scrollIndex = 0;
                    screen.rebuildCurrentTab();
                })
                .pos(bx, filterY)
                .size(currentBtnW, filterH)
                .style(style)
                .build()
            );
        }

        // Right controls: scroll up/down + clear button
        int rcX = x + w - 10 - rightControlsW;
        
        // Scroll Up
        screen.addTabWidget(
            ModernButton.create(class_2561.method_43470("▲"), btn -> {
                // Moves two rows toward older entries, stopping at 0, and sets userScrolled so the
                // rebuild does not snap back to the bottom.
                scrollIndex = Math.max(0, scrollIndex - 2);
                userScrolled = true;
                screen.rebuildCurrentTab();
            })
            .pos(rcX, filterY)
            .size(20, filterH)
            .style(ModernButton.Style.MUTED)
            .build()
        );

        // Scroll Down
        screen.addTabWidget(
            ModernButton.create(class_2561.method_43470("▼"), btn -> {
                // The filtered list is fetched again to find the current last page; reaching it
                // clears userScrolled so the feed resumes following new entries.
                List<AdminStateManager.LogEntry> filtered = getFilteredEntries();
                int maxScroll = Math.max(0, filtered.size() - visibleRows);
                scrollIndex = Math.min(maxScroll, scrollIndex + 2);
                if (scrollIndex >= maxScroll) {
                    userScrolled = false;
                }
                screen.rebuildCurrentTab();
            })
            .pos(rcX + 23, filterY)
            .size(20, filterH)
            .style(ModernButton.Style.MUTED)
            .build()
        );

        // Clear button
        screen.addTabWidget(
            ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.btn.clear")), btn -> {
                // Scroll state is reset along with the clear so the next layout starts at the top
                // of whatever remains.
                AdminStateManager.clearLogEntries();
                userScrolled = false;
                scrollIndex = 0;
                screen.rebuildCurrentTab();
            })
            .pos(rcX + 46, filterY)
            .size(clearW, filterH)
            .style(ModernButton.Style.DANGER)
            .build()
        );

        // Feed auto-height calculations
        int feedX = x + 10;
        // Feed starts 6px under the filter row and ends 6px above the bottom bar, which sits 28px
        // above the tab bottom. Example: y = 0, h = 240 gives feedY 32, botBarY 212, feedH 174 and
        // 8 rows of 20px.
        int feedY = filterY + filterH + 6;
        int feedW = w - 20;
        int botBarY = y + h - 28; // Dynamic vertical coordinate for the bottom bar
        int feedH = botBarY - feedY - 6;

        int rowH = 20;
        // At least one row is kept even when the tab is too short for the feed height to be
        // positive.
        visibleRows = Math.max(1, feedH / rowH);

        List<AdminStateManager.LogEntry> filtered = getFilteredEntries();
        int total = filtered.size();
        int maxScroll = Math.max(0, total - visibleRows);

        // Stick to the bottom unless the user has scrolled up
        if (!userScrolled) {
            // Shows the last page: with 15 entries and 8 rows, scrollIndex becomes 7 and rows show
            // entries 7 to 14.
            scrollIndex = maxScroll;
        } else {
            // A user-chosen position is clamped, since the list may have shrunk through a clear or
            // a filter change since it was set.
            scrollIndex = Math.max(0, Math.min(scrollIndex, maxScroll));
        }

        // ── Action Buttons (TP, Here and Punish) ───────────────────────────
        // Only add action buttons for messages where a player is detected and buttons are allowed
        for (int r = 0; r < visibleRows; r++) {
            // Row positions use the same formula as renderBackground, so each button set lands on
            // the row whose player it acts on.
            int idx = scrollIndex + r;
            if (idx >= total) break;

            AdminStateManager.LogEntry entry = filtered.get(idx);
            int ry = feedY + 2 + r * rowH;

            // Check if we should suppress action buttons for this message
            String entryClean = entry.getCleanText();
            // The entry's stored player is preferred, and text extraction is only a fallback; both
            // are skipped when the message type forbids action buttons.
            boolean allowed = isActionButtonsAllowed(entryClean, entry.getType());
            String pName = allowed ? entry.getDetectedPlayer() : null;
            if (pName == null && allowed) {
                pName = AdminStateManager.extractDetectedPlayer(entryClean, entry.getType());
            }
            
            if (pName != null && !pName.isEmpty()) {
                final String target = pName;
                int tpW = isFa ? 40 : 26;
                int hereW = isFa ? 38 : 34;
                int punishW = isFa ? 44 : 40;
                int gap = 3;
                // Buttons are right-aligned 4px inside the feed. English widths 26 + 34 + 40 + 6 =
                // 106 start 110px from the right edge; Persian needs 132. renderBackground
                // reserves 116 or 132 pixels of text width for this.
                int startBtnX = feedX + feedW - (tpW + hereW + punishW + gap*2) - 4;
                
                screen.addTabWidget(
                    ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.btn.tp")), btn -> {
                        // The target name is captured per row, so each button acts on its own
                        // row's player; the screen closes after sending.
                        sendCommand("/teleport " + target);
                        closeScreen();
                    })
                    .pos(startBtnX, ry + 2)
                    .size(tpW, 16)
                    .style(ModernButton.Style.PRIMARY)
                    .build()
                );

                screen.addTabWidget(
                    ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.btn.here")), btn -> {
                        sendTeleportToAdmin(target);
                        closeScreen();
                    })
                    .pos(startBtnX + tpW + gap, ry + 2)
                    .size(hereW, 16)
                    .style(ModernButton.Style.DEFAULT)
                    .build()
                );

                screen.addTabWidget(
                    ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.btn.punish")), btn -> {
                        // Punish keeps the panel open and switches to the punishment view for the
                        // row's player.
                        if (parentScreen != null) {
                            parentScreen.openPunishmentForPlayer(target);
                        }
                    })
                    .pos(startBtnX + tpW + gap + hereW + gap, ry + 2)
                    .size(punishW, 16)
                    .style(ModernButton.Style.DANGER)
                    .build()
                );
            }
        }

        // ── Bottom Bar Controls (Action Inputs based on filter) ────────────
        if (activeFilter == Filter.ALL || activeFilter == Filter.STAFF_CHAT) {
            // Render StaffChat message input box
            int toggleW = isFa ? 104 : 72;
            int sendW = isFa ? 76 : 68;
            int gap = 5;
            // The input takes the width left after both buttons and two gaps: w = 400 in English
            // gives 400 - 20 - 72 - 68 - 10 = 230.
            int inputW = w - 20 - toggleW - sendW - gap * 2;

            // Toggle StaffChat
            screen.addTabWidget(
                ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.sc.toggle")), btn -> {
                    // Sends the bare toggle command; no local state records whether staff chat is
                    // toggled.
                    sendCommand("/sc");
                })
                .pos(x + 10, botBarY)
                .size(toggleW, 20)
                .style(ModernButton.Style.MUTED)
                .build()
            );

            // Text input field
            staffChatBox = new class_342(font, x + 10 + toggleW + gap, botBarY, inputW, 20, class_2561.method_43470("StaffChat"));
            staffChatBox.method_47404(class_2561.method_43470(LocalizationManager.get("chat.sc.field_hint")));
            staffChatBox.method_1880(256);
            screen.addTabWidget(staffChatBox);

            // Send button
            screen.addTabWidget(
                ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.sc.send")), btn -> {
                    sendStaffChatMessage();
                })
                .pos(x + 10 + toggleW + gap + inputW + gap, botBarY)
                .size(sendW, 20)
                .style(ModernButton.Style.SUCCESS)
                .build()
            );

        } else if (activeFilter == Filter.SPY_HISTORY) {
            // Render History query/lookup box
            int queryBtnW = isFa ? 84 : 90;
            int gap = 5;
            // The query box fills the row except for the button and one gap.
            int inputW = w - 20 - queryBtnW - gap;

            historyQueryBox = new class_342(font, x + 10, botBarY, inputW, 20, class_2561.method_43470("HistoryQuery"));
            historyQueryBox.method_47404(class_2561.method_43470(LocalizationManager.get("chat.hist.hint")));
            historyQueryBox.method_1880(32);
            screen.addTabWidget(historyQueryBox);

            // Query History button
            screen.addTabWidget(
                ModernButton.create(class_2561.method_43470(LocalizationManager.get("chat.hist.query")), btn -> {
                    sendHistoryQuery();
                })
                .pos(x + 10 + inputW + gap, botBarY)
                .size(queryBtnW, 20)
                .style(ModernButton.Style.PRIMARY)
                .build()
            );
        } else if (activeFilter == Filter.ANTICHEAT) {
            // Render quick administration tools bar (Grim plugin integrations)
            int btnW2 = (w - 20 - 5) / 2;
            boolean grimOn = AdminStateManager.isGrimAlertsOn();
            String grimLabel = LocalizationManager.get("staff.tool.grim") + ": " + (grimOn ? "[ON]" : "[OFF]");
            screen.addTabWidget(
                ModernButton.create(class_2561.method_43470(grimLabel), btn -> {
                    // The locally stored flag is flipped before the command is sent, so the label
                    // shows the local flag rather than any server reply; grimOn is captured at
                    // build time and stays current because every click rebuilds.
                    AdminStateManager.setGrimAlertsOn(!grimOn);
                    sendCommand("/grim alerts");
                    screen.rebuildCurrentTab();
                })
                .pos(x + 10, botBarY)
                .size(btnW2, 20)
                .style(grimOn ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED)
                .build()
            );

            // Bring (Teleport) last flagged player
            String lastFlagged = null;
            // Walks the filtered list from the newest entry backward and takes the first stored
            // detected player; unlike rows, it neither extracts from text nor applies
            // isActionButtonsAllowed.
            for (int j = filtered.size() - 1; j >= 0; j--) {
                if (filtered.get(j).getDetectedPlayer() != null) {
                    lastFlagged = filtered.get(j).getDetectedPlayer();
                    break;
                }
            }
            final String targetTp = lastFlagged;
            // When no player was found, the label shows a placeholder in the active language
            // instead of a name.
            String tpLabel = targetTp != null ? (isFa ? "آوردن " + targetTp : "Bring " + targetTp) : (isFa ? "پلیری یافت نشد" : "No Flagged Player");
            
            ModernButton tpBtn = ModernButton.create(class_2561.method_43470(tpLabel), btn -> {
                    if (targetTp != null) {
                        sendTeleportToAdmin(targetTp);
                        closeScreen();
                    }
                })
                .pos(x + 10 + btnW2 + 5, botBarY)
                .size(btnW2, 20)
                .style(targetTp != null ? ModernButton.Style.PRIMARY : ModernButton.Style.MUTED)
                .build();
            if (targetTp == null) {
                // With no target, the button's field is set false here; the click handler also
                // ignores clicks while the target is null.
                tpBtn.field_22763 = false;
            }
            screen.addTabWidget(tpBtn);
        }
    }

    @Override
    public void renderBackground(class_332 gfx, int mouseX, int mouseY, float partialTick, int cx, int cy, int cw, int ch, class_327 font) {
        // Geometry is recomputed from the passed bounds and must match initWidgets; the row count
        // is not recomputed and comes from visibleRows set during the last layout.
        int filterY = cy + 8;
        int filterH = 18;
        int feedX = cx + 10;
        int feedY = filterY + filterH + 6;
        int feedW = cw - 20;
        int botBarY = cy + ch - 28; // Dynamic vertical coordinate for the bottom bar
        int feedH = botBarY - feedY - 6;

        int rowH = 20;

        // ── Feed Panel Background ──────────────────────────────────────────
        drawBorderedBox(gfx, feedX, feedY, feedW, feedH,
            0xEE0B0B12, 0xFF28283C);

        List<AdminStateManager.LogEntry> filtered = getFilteredEntries();
        int total = filtered.size();

        if (total == 0) {
            // Persian text goes through shaping normalization before its width is measured, so the
            // message is centred on its rendered width.
            String emptyMsg = LocalizationManager.isPersian() ? LocalizationManager.normalizePersianForShaping("هیچ پیامی در بخش " + activeFilter.getDisplayName() + " ثبت نشده است.") : "No messages captured in " + activeFilter.getDisplayName() + " yet.";
            int ew = font.method_1727(emptyMsg);
            CompatRenderer.text(gfx, font, class_2561.method_43470(emptyMsg),
                feedX + (feedW - ew) / 2, feedY + feedH / 2 - 4, 0xFF64748B);
        } else {
            // Drawing only clamps scrollIndex; following new entries happens in initWidgets, so
            // entries added since the last rebuild fall below the shown page until the next one.
            int maxScroll = Math.max(0, total - visibleRows);
            int currentScroll = Math.max(0, Math.min(scrollIndex, maxScroll));

            for (int r = 0; r < visibleRows; r++) {
                int idx = currentScroll + r;
                if (idx >= total) break;

                AdminStateManager.LogEntry entry = filtered.get(idx);
                int ry = feedY + 2 + r * rowH;

                // Row highlight background
                int rowBg;
                String rawClean = entry.getCleanText();
                String lowerText = rawClean.toLowerCase(Locale.ROOT);
                // A plain substring check on the lowered text picks the alternate tint and body
                // colour for guild or clan spy lines.
                boolean isGuildSpy = lowerText.contains("guild") || lowerText.contains("clan");
                boolean isSpy = entry.getType() == AdminStateManager.LogEntry.Type.SPY || AdminStateManager.isSpyMessage(rawClean);
                boolean isSwear = entry.isSwear() || entry.getType() == AdminStateManager.LogEntry.Type.SWEAR || SwearDetector.containsSwear(rawClean);

                // Background priority is swear, then spy, then anti-cheat, then staff chat, then
                // alternating zebra rows; the badge selection below follows the same order.
                if (isSwear) {
                    rowBg = 0x35B45309;
                } else if (isSpy) {
                    if (isGuildSpy) {
                        rowBg = 0x2E3B0764;
                    } else {
                        rowBg = 0x30451A03;
                    }
                } else if (entry.getType() == AdminStateManager.LogEntry.Type.ANTICHEAT) {
                    rowBg = 0x2A450A0A;
                } else if (entry.getType() == AdminStateManager.LogEntry.Type.STAFF_CHAT) {
                    rowBg = 0x22082F49;
                } else {
                    // Alternate row zebra
                    rowBg = (r % 2 == 0) ? 0x22181826 : 0x331F1F32;
                }

                gfx.method_25294(feedX + 2, ry, feedX + feedW - 2, ry + rowH - 1, rowBg);

                // Timestamp
                String timeStr = "[" + entry.getTime() + "] ";
                int timeW = font.method_1727(timeStr);
                CompatRenderer.text(gfx, font, class_2561.method_43470(timeStr), feedX + 6, ry + 6, 0xFF71717A);

                // Category Badge
                String typeBadge;
                int typeColor;
                int bodyColor;

                if (isSwear) {
                    typeBadge = "[⚠ Swear] ";
                    typeColor = 0xFFFFB800;
                    bodyColor = 0xFFFEF08A;
                } else if (isSpy) {
                    typeBadge = "[Spy] ";
                    typeColor = 0xFFF59E0B;
                    bodyColor = isGuildSpy ? 0xFFF5D0FE : 0xFFFEF08A;
                } else {
                    switch (entry.getType()) {
                        case STAFF_CHAT:
                            typeBadge = "[Staff] ";
                            typeColor = 0xFF67E8F9; // Cyan text for Staff Chat
                            bodyColor = 0xFF67E8F9;
                            break;
                        case ANTICHEAT:
                            typeBadge = "[Alert] ";
                            typeColor = 0xFFF43F5E;
                            bodyColor = 0xFFFCA5A5;
                            break;
                        case SPY:
                            typeBadge = "[Spy] ";
                            typeColor = 0xFFF59E0B;
                            bodyColor = isGuildSpy ? 0xFFF5D0FE : 0xFFFEF08A;
                            break;
                        case SWEAR:
                            typeBadge = "[⚠ Swear] ";
                            typeColor = 0xFFFFB800;
                            bodyColor = 0xFFFEF08A;
                            break;
                        case HISTORY:
                        case SPY_HISTORY:
                            typeBadge = "[History] ";
                            typeColor = 0xFF818CF8;
                            bodyColor = 0xFFD8B4FE;
                            break;
                        default:
                            typeBadge = "[System] ";
                            typeColor = 0xFF94A3B8;
                            bodyColor = 0xFFE2E8F0;
                            break;
                    }
                }

                int badgeW = font.method_1727(typeBadge);
                CompatRenderer.text(gfx, font, class_2561.method_43470(typeBadge), feedX + 6 + timeW, ry + 6, typeColor);

                // Message text with spy prefixes stripped
                String clean = rawClean;
                String upper = clean.toUpperCase(Locale.ROOT);
                // Known spy prefixes are removed case-insensitively; each substring length equals
                // its prefix length, for example "[SPY|MSG]" has 9 characters. The upper-cased
                // copy is only tested, and the cut is made on the original text.
                if (upper.startsWith("[SPY|MSG]")) clean = clean.substring(9).trim();
                else if (upper.startsWith("[SPY|GUILD]")) clean = clean.substring(11).trim();
                else if (upper.startsWith("[SPYMSG]")) clean = clean.substring(8).trim();
                else if (upper.startsWith("[SPYGUILD]")) clean = clean.substring(10).trim();
                else if (upper.startsWith("SPYMSG:")) clean = clean.substring(7).trim();
                else if (upper.startsWith("SPYGUILD:")) clean = clean.substring(9).trim();

                // Reserve trailing width for action buttons (if player detected and buttons are allowed)
                int textX = feedX + 6 + timeW + badgeW;
                // Uses the same allow check and player lookup as initWidgets, so space is reserved
                // only on rows that actually received buttons.
                boolean allowed = isActionButtonsAllowed(rawClean, entry.getType());
                String pName = allowed ? entry.getDetectedPlayer() : null;
                if (pName == null && allowed) {
                    pName = AdminStateManager.extractDetectedPlayer(rawClean, entry.getType());
                }
                boolean isFaMode = LocalizationManager.isPersian();
                // 116 or 132 pixels cover the right-aligned action buttons, while 10 pixels keeps
                // text clear of the scroll bar on rows without buttons.
                int rightReserved = (pName != null && !pName.isEmpty()) ? (isFaMode ? 132 : 116) : 10;
                int availW = feedW - (textX - feedX) - rightReserved;

                // Rows with 20px or less of space left draw no message text at all.
                if (availW > 20) {
                    String normalizedClean = isFaMode ? LocalizationManager.normalizePersianForShaping(clean) : clean;
                    String clipped;
                    if (font.method_1727(normalizedClean) > availW) {
                        int dotsW = font.method_1727("...");
                        // The text is cut to fit availW minus the ellipsis width, and then the
                        // ellipsis is appended, so the result stays within availW.
                        clipped = font.method_27523(normalizedClean, Math.max(0, availW - dotsW)) + "...";
                    } else {
                        clipped = normalizedClean;
                    }
                    CompatRenderer.text(gfx, font, class_2561.method_43470(clipped),
                        textX, ry + 6, bodyColor);
                }
            }

            // ── Scroll Bar Track ───────────────────────────────────────────
            int trackX = feedX + feedW - 3;
            int trackY = feedY + 2;
            int trackH = feedH - 4;
            gfx.method_25294(trackX, trackY, trackX + 2, trackY + trackH, 0x22FFFFFF);

            if (total > visibleRows) {
                // Thumb height is proportional to the visible share, with a minimum of 12.
                // Example: trackH 170, 40 entries, 8 rows gives 34px; at scroll 16 of max 32 the
                // thumb sits (170 - 34) * 0.5 = 68px down. total > visibleRows keeps the divisor
                // positive.
                float ratio = (float) visibleRows / total;
                int thumbH = Math.max(12, (int) (trackH * ratio));
                float scrollRatio = (float) currentScroll / (total - visibleRows);
                int thumbY = trackY + (int) ((trackH - thumbH) * scrollRatio);
                
                gfx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF3B82F6);
            }
        }
    }

    // ── Scroll Input ──────────────────────────────────────────────────────
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // The single-amount form is treated as vertical scrolling with no horizontal part.
        return mouseScrolled(mouseX, mouseY, 0.0, amount);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        List<AdminStateManager.LogEntry> filtered = getFilteredEntries();
        int total = filtered.size();
        int maxScroll = Math.max(0, total - visibleRows);
        // When everything fits, the event is left unconsumed so other handlers can use it.
        if (maxScroll <= 0) return false; // Scroll not consumed

        // A positive amount moves toward older entries and detaches from the bottom.
        if (verticalAmount > 0) {
            scrollIndex = Math.max(0, scrollIndex - 2);
            userScrolled = true;
            if (parentScreen != null) parentScreen.rebuildCurrentTab();
            return true;
        } else if (verticalAmount < 0) {
            // A negative amount moves toward newer entries; landing on the last page resumes
            // following, and anything short of it keeps the position fixed.
            scrollIndex = Math.min(maxScroll, scrollIndex + 2);
            if (scrollIndex >= maxScroll) {
                userScrolled = false;
            } else {
                userScrolled = true;
            }
            if (parentScreen != null) parentScreen.rebuildCurrentTab();
            return true;
        }

        return false;
    }

    // ── Key handling ──────────────────────────────────────────────────────
    @Override
    public boolean keyPressed(class_11908 event) {
        // Both overloads forward only the key value, so modifiers and scan codes have no effect
        // here.
        return handleKeyPress(event.comp_4795());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return handleKeyPress(keyCode);
    }

    private boolean handleKeyPress(int key) {
        // Enter submits whichever input box the check on it reports as active; the staff box is
        // tested first, and any other key is not consumed.
        if (key == KEY_ENTER || key == KEY_KP_ENTER) {
            if (staffChatBox != null && staffChatBox.method_25370()) {
                sendStaffChatMessage();
                return true;
            }
            if (historyQueryBox != null && historyQueryBox.method_25370()) {
                sendHistoryQuery();
                return true;
            }
        }
        return false;
    }

    private void sendStaffChatMessage() {
        if (staffChatBox == null) return;
        // Input is trimmed, and blank input sends nothing and keeps the box as is.
        String msg = staffChatBox.method_1882().trim();
        if (msg.isEmpty()) return;
        sendCommand("/sc " + msg);

        // Append sent message immediately to the client-side feed
        AdminStateManager.addLogEntry("[Staff] [You] " + msg, AdminStateManager.LogEntry.Type.STAFF_CHAT, null);

        // The box is cleared, and the view returns to the bottom so the echoed line is visible
        // after the rebuild.
        staffChatBox.method_1852("");
        userScrolled = false; // Re-sync scroll to bottom
        if (parentScreen != null) parentScreen.rebuildCurrentTab();
    }

    private void sendHistoryQuery() {
        if (historyQueryBox == null) return;
        String player = historyQueryBox.method_1882().trim();
        if (player.isEmpty()) return;

        // Append a message indicating the query
        AdminStateManager.addLogEntry("Fetching /history for " + player + "...", AdminStateManager.LogEntry.Type.HISTORY, player);
        
        sendCommand("/history " + player);
        historyQueryBox.method_1852("");
        userScrolled = false;
        if (parentScreen != null) parentScreen.rebuildCurrentTab();
    }

    /**
     * Checks if action buttons (TP, Here, Punish) should be allowed for this message.
     * Blocks join/leave events, flight-mode notices and Score messages.
     */
    public static boolean isActionButtonsAllowed(String clean, AdminStateManager.LogEntry.Type type) {
        // Null or empty text never gets buttons.
        if (clean == null || clean.isEmpty()) return false;
        String lower = clean.toLowerCase(Locale.ROOT);
        
        // Drop join/leave diffs: -> Lobby, joined, left, connected, disconnected, and flight notices
        if (lower.contains("joined") || lower.contains("left") || lower.contains("-> lobby") || 
            lower.contains("connected") || lower.contains("disconnected") || clean.contains("[->]") || 
            clean.contains("[<-]") || clean.contains("[+]") || clean.contains("[-]") || clean.contains("[-] ") ||
            clean.contains("FLIGHT •") || clean.contains("FLY MODE") || lower.contains("flight •") || lower.contains("fly mode")) {
            return false;
        }
        
        // Drop Score messages
        if (clean.startsWith("[Score:") || lower.startsWith("[score:")) {
            return false;
        }
        
        // Allow messages containing a sender arrow marker
        if (clean.contains(" ➡ ") || clean.contains(" » ") || clean.contains(" ➜ ")) {
            return true;
        }
        
        // Staff chat messages: only allow when followed by a colon (':') with a valid author
        if (type == AdminStateManager.LogEntry.Type.STAFF_CHAT || 
            clean.contains("[Staff]") || clean.contains("[SC]") || clean.contains("[StaffChat]")) {
            // The author is the last word between the final ']' and the first colon. Example:
            // "[SC] Alex: hello" gives bracket 3 and colon 9, so the author is "Alex" and the line
            // is allowed. "[Staff] [You] hi" has no colon and is rejected.
            int colonIdx = clean.indexOf(':');
            int staffBracket = clean.lastIndexOf(']');
            if (colonIdx != -1 && colonIdx > staffBracket) {
                String authorPart = clean.substring(staffBracket + 1, colonIdx).trim();
                String[] tokens = authorPart.split("\\s+");
                if (tokens.length > 0) {
                    // Bracket, angle, colon and section-sign characters are stripped from the
                    // candidate; "You" and names under three characters are rejected.
                    String author = tokens[tokens.length - 1]
                        .replaceAll("[\\[\\]\\(\\)<>:§]", "").trim();
                    // Block "You" and empty or too short (< 3 characters) candidates
                    return !author.isEmpty() && !author.equalsIgnoreCase("You") && author.length() >= 3;
                }
            }
            return false; // No colon after sender marker
        }
        
        // Allow spy, swear and anti-cheat messages
        if (type == AdminStateManager.LogEntry.Type.SPY || 
            AdminStateManager.isSpyMessage(clean) ||
            type == AdminStateManager.LogEntry.Type.SWEAR || 
            SwearDetector.containsSwear(clean) ||
            type == AdminStateManager.LogEntry.Type.ANTICHEAT || 
            AdminStateManager.isAnticheatSecurityMessage(clean)) {
            return true;
        }
        
        // Otherwise (system logs), block action buttons
        return false;
    }
}
