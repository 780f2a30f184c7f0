/*
 * Builds a full-screen admin panel: a bordered frame with a header strip, a left sidebar of four
 * tabs and a content area that the active AdminTab fills with its own widgets and drawing. Layout
 * is worked out in method_25426, which first asks AdminPanelMod whether the current server is
 * accepted and otherwise closes the screen. Each rendered frame records the hit boxes of the
 * language button and the status toast in fields that the click handler later reads, so clicks act
 * on what the last frame drew. Mouse, scroll and key input go to the active tab or custom hit
 * tests first, then to children or the superclass. The static lastActiveTab lets a reopened screen
 * come back on the tab last shown.
 */
package com.galdarel.screen;

import com.galdarel.AdminPanelMod;
import com.galdarel.localization.LocalizationManager;
import com.galdarel.screen.tab.ChatAlertsTab;
import com.galdarel.screen.tab.PunishmentTab;
import com.galdarel.screen.tab.StaffServerTab;
import com.galdarel.screen.tab.WorldEditTab;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.CompatRenderer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.lwjgl.glfw.GLFW;

public class AdminPanelScreen extends class_437 {
    /**
     * Layout sizes in screen coordinates; handleCustomMouseClick repeats the sidebar tab geometry
     * from renderSidebarTabs, so both depend on these same constants.
     */
    private static final int PANEL_MARGIN  = 16;
    private static final int HEADER_HEIGHT = 36;
    private static final int SIDEBAR_WIDTH = 160;
    private static final int TAB_HEIGHT    = 28;
    private static final int TAB_GAP       = 2;

    private static final int COL_BG_TINT      = 0xCC080810;

    private static final int COL_PANEL_BG     = 0xF0101018;
    private static final int COL_PANEL_BORDER = 0xFF35354A;

    private static final int COL_HEADER       = 0xF0161622;
    private static final int COL_SIDEBAR      = 0xF012121C;
    private static final int COL_DIVIDER      = 0xFF2A2A38;

    private static final int COL_TAB_ACTIVE   = 0xFF3A3AFE;
    private static final int COL_TAB_HOVER    = 0xFF22223A;
    private static final int COL_TAB_IDLE     = 0xFF1A1A26;

    private static final int COL_TEXT_BRIGHT  = 0xFFE0E0FF;
    private static final int COL_TEXT_DIM     = 0xFF8888AA;
    private static final int COL_SERVER_TAG   = 0xFFFF5555;

    /**
     * Static, so it outlives one screen instance: activateTab writes it and method_25426 reads it
     * back, checking it against tabs.size() so a stale value falls back to tab 0.
     */
    private static int lastActiveTab = 0;

    /**
     * Index into tabs. Code here treats position 0 as PunishmentTab and position 3 as
     * ChatAlertsTab, so reordering the tabs.add calls changes what those fixed indices reach.
     */
    private int activeTab;
    private final List<AdminTab> tabs = new ArrayList<>();

    /**
     * Panel and content rectangles set in method_25426 from the current width and height; the
     * content area is the panel minus the sidebar on the left and the header on top.
     */
    private int panelX, panelY, panelW, panelH;
    private int contentX, contentY, contentW, contentH;

    /**
     * Hit boxes written while rendering and read by handleCustomMouseClick. toastW is zeroed
     * whenever no toast is drawn, which disables its click test; langBtnW stays 0 until the first
     * frame is drawn.
     */
    private int toastX, toastY, toastW, toastH;
    private int langBtnX, langBtnY, langBtnW, langBtnH;

    public AdminPanelScreen() {
        super(class_2561.method_43471("screen.adminpanel.title"));
        // Replaced from lastActiveTab in method_25426.
        this.activeTab = 0;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // On a rejected server a chat message is sent only if a player exists, and the screen
        // closes before any layout or tab is built, so tabs stays empty.
        if (!AdminPanelMod.isCrimsonCubeServer(this.field_22787)) {
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                AdminPanelMod.sendClientMessage(this.field_22787, class_2561.method_43470("§c[AdminPanel] §eThis Admin Panel is exclusively locked to EmberBlock (play.emberblock.example)"));
            }
            this.method_25419();
            return;
        }

        this.panelX = PANEL_MARGIN;
        this.panelY = PANEL_MARGIN;
        // With a 480x270 screen the panel is 448x238 at (16,16), and the content area starts at
        // (176,52) and measures 288x202.
        this.panelW = this.field_22789  - PANEL_MARGIN * 2;
        this.panelH = this.field_22790 - PANEL_MARGIN * 2;

        this.contentX = panelX + SIDEBAR_WIDTH;
        this.contentY = panelY + HEADER_HEIGHT;
        this.contentW = panelW - SIDEBAR_WIDTH;
        this.contentH = panelH - HEADER_HEIGHT;

        // Tabs are recreated on every call, so any tab state lasts only as long as this layout;
        // each tab gets the same content rectangle.
        this.tabs.clear();
        tabs.add(new PunishmentTab(contentX, contentY, contentW, contentH));
        tabs.add(new WorldEditTab(contentX, contentY, contentW, contentH));
        tabs.add(new StaffServerTab(contentX, contentY, contentW, contentH));
        tabs.add(new ChatAlertsTab(contentX, contentY, contentW, contentH));

        // Restores the last shown tab when its index is still valid; activateTab then clears the
        // children and adds that tab's widgets.
        this.activeTab = (lastActiveTab >= 0 && lastActiveTab < tabs.size()) ? lastActiveTab : 0;
        activateTab(activeTab);
    }

    public int getActiveTab() {
        return this.activeTab;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AdminTab> getTabs() {
        return this.tabs;
    }

    /**
     * Passes the widget to method_37063 and returns its result; this is how tabs put their widgets
     * on this screen.
     */
    public <T extends class_364 & class_4068 & class_6379> T addTabWidget(T widget) {
        return this.method_37063(widget);
    }

    /**
     * Keeps the same tab but recreates its widgets, for example after the tab changes its own
     * state or the language changes. Each new text field takes the text of the old field with the
     * same message unless the tab refilled it itself, and the focus moves to the new field; a
     * focused widget with no successor loses the focus.
     */
    public void rebuildCurrentTab() {
        // Snapshot taken before method_37067 clears the children, so old text and focus can still
        // be read afterwards.
        List<Object> oldChildren = new ArrayList<>(this.method_25396());
        this.method_37067();
        if (activeTab >= 0 && activeTab < tabs.size()) {
            tabs.get(activeTab).initWidgets(this);
        }
        class_364 newFocus = null;
        boolean hadFocus = false;
        for (Object old : oldChildren) {
            // A focused button sets hadFocus but is never paired with a successor, so its focus
            // ends up cleared below.
            hadFocus |= old instanceof class_4185 button && button.method_25370();
            if (!(old instanceof class_342 oldField)) continue;
            boolean oldFocused = oldField.method_25370();
            hadFocus |= oldFocused;
            for (Object now : this.method_25396()) {
                // Old and new text fields are paired only by equal message strings, and the first
                // new match wins, so two old fields with the same message both map to the first
                // new one.
                if (now instanceof class_342 newField && newField.method_25369().getString().equals(oldField.method_25369().getString())) {
                    if (newField.method_1882().isEmpty() && !oldField.method_1882().isEmpty()) newField.method_1852(oldField.method_1882());
                    if (oldFocused) newFocus = newField;
                    break;
                }
            }
        }
        // When nothing was focused before, focus is left untouched.
        if (newFocus != null || hadFocus) this.method_25395(newFocus);
    }

    /**
     * Out-of-range indices are ignored. Switching clears every child before the new tab adds its
     * own, and reaching index 3 zeroes both unread counters, which also hides the sidebar badge.
     * Re-activating the current tab recreates its widgets without carrying text over.
     */
    public void activateTab(int index) {
        if (index < 0 || index >= tabs.size()) return;
        this.method_37067();
        this.activeTab = index;
        lastActiveTab = index;
        tabs.get(this.activeTab).initWidgets(this);
        if (activeTab == 3) {
            AdminStateManager.resetUnreadAlertCount();
            AdminStateManager.resetUnreadSwearCount();
        }
    }

    /**
     * Switches to tab 0, lets PunishmentTab take the trimmed name, then rebuilds so its widgets
     * match the new step; null or blank names do nothing.
     */
    public void openPunishmentForPlayer(String player) {
        if (player == null || player.trim().isEmpty()) return;
        activateTab(0);
        if (tabs.get(0) instanceof PunishmentTab punishTab) {
            punishTab.selectPlayerAndGoToStep2(player.trim());
            rebuildCurrentTab();
        }
    }

    /**
     * Logs the request, sends /history with the trimmed name and shows tab 3. The rebuild after
     * setActiveFilter is needed because activateTab already built the widgets before the filter
     * changed.
     */
    public void openHistory(String player) {
        if (player == null || player.trim().isEmpty()) return;
        String cleanName = player.trim();
        AdminStateManager.addLogEntry("Fetching /history for " + cleanName + "...", AdminStateManager.LogEntry.Type.HISTORY, cleanName);
        AdminTab.sendCommand("/history " + cleanName);
        activateTab(3);
        if (tabs.get(3) instanceof ChatAlertsTab alertsTab) {
            alertsTab.setActiveFilter(ChatAlertsTab.Filter.SPY_HISTORY);
            rebuildCurrentTab();
        }
    }

    /**
     * Same flow as openHistory but sends /alts; the log entry carries the same HISTORY type.
     */
    public void openAlts(String player) {
        if (player == null || player.trim().isEmpty()) return;
        String cleanName = player.trim();
        AdminStateManager.addLogEntry("Fetching /alts for " + cleanName + "...", AdminStateManager.LogEntry.Type.HISTORY, cleanName);
        AdminTab.sendCommand("/alts " + cleanName);
        activateTab(3);
        if (tabs.get(3) instanceof ChatAlertsTab alertsTab) {
            alertsTab.setActiveFilter(ChatAlertsTab.Filter.SPY_HISTORY);
            rebuildCurrentTab();
        }
    }

    /**
     * Custom drawing comes first, so whatever the superclass pass draws lands on top of it.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        renderBackgroundAndUI(guiGraphics, mouseX, mouseY, delta);
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
    }

    // Background is drawn by renderBackgroundAndUI instead.
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
    }

    /**
     * Takes the graphics object as Object for CompatRenderer; tab drawing runs only when it really
     * is a class_332. Draw order matters: tint, panel and border, header, language button, toast,
     * sidebar, tab content, then any modal on top.
     */
    private void renderBackgroundAndUI(Object guiGraphics, int mouseX, int mouseY, float delta) {
        CompatRenderer.fill(guiGraphics, 0, 0, this.field_22789, this.field_22790, COL_BG_TINT);

        CompatRenderer.fill(guiGraphics, panelX, panelY, panelX + panelW, panelY + panelH, COL_PANEL_BG);
        CompatRenderer.fill(guiGraphics, panelX,           panelY,           panelX + panelW, panelY + 1,      COL_PANEL_BORDER);
        CompatRenderer.fill(guiGraphics, panelX,           panelY + panelH - 1, panelX + panelW, panelY + panelH, COL_PANEL_BORDER);
        CompatRenderer.fill(guiGraphics, panelX,           panelY,           panelX + 1,      panelY + panelH, COL_PANEL_BORDER);
        CompatRenderer.fill(guiGraphics, panelX + panelW - 1, panelY,        panelX + panelW, panelY + panelH, COL_PANEL_BORDER);

        CompatRenderer.fill(guiGraphics, panelX, panelY, panelX + panelW, panelY + HEADER_HEIGHT, COL_HEADER);
        CompatRenderer.text(guiGraphics, this.field_22793, class_2561.method_43470("EmberBlock"), panelX + 10, panelY + 14, COL_SERVER_TAG);
        
        // An empty or out-of-range tab list leaves the title suffix empty.
        String activeTitle = (activeTab >= 0 && activeTab < tabs.size()) ? tabs.get(activeTab).getTitle().toUpperCase() : "";
        String headerTitle = LocalizationManager.get("header.panel_title") + "  >  " + activeTitle;
        CompatRenderer.text(guiGraphics, this.field_22793, class_2561.method_43470(headerTitle), contentX + 14, panelY + 14, COL_TEXT_BRIGHT);

        // The language button sits 10 pixels from the panel's right edge and is centred in the
        // header: (36 - 18) / 2 puts its top at panelY + 9.
        int langW = 92;
        int langH = 18;
        int langX = panelX + panelW - 10 - langW;
        int langY = panelY + (HEADER_HEIGHT - langH) / 2;
        // Recorded every frame for the click test.
        this.langBtnX = langX;
        this.langBtnY = langY;
        this.langBtnW = langW;
        this.langBtnH = langH;

        // Hover bounds include both edges, matching the click test in handleCustomMouseClick.
        boolean langHover = mouseX >= langX && mouseX <= langX + langW && mouseY >= langY && mouseY <= langY + langH;
        int langBorderCol = langHover ? 0xFF818CF8 : 0xFF4F46E5;
        int langBgCol = langHover ? 0xEE252945 : 0xEE141424;
        CompatRenderer.fill(guiGraphics, langX, langY, langX + langW, langY + langH, langBgCol);
        CompatRenderer.fill(guiGraphics, langX, langY, langX + langW, langY + 1, langBorderCol);
        CompatRenderer.fill(guiGraphics, langX, langY + langH - 1, langX + langW, langY + langH, langBorderCol);
        CompatRenderer.fill(guiGraphics, langX, langY + 1, langX + 1, langY + langH - 1, langBorderCol);
        CompatRenderer.fill(guiGraphics, langX + langW - 1, langY + 1, langX + langW, langY + langH - 1, langBorderCol);
        
        class_2561 langText = LocalizationManager.createConditionalComponent(LocalizationManager.getLanguageButtonLabel());
        int ltw = this.field_22793.method_27525(langText);
        // Centres the label but keeps it at least 2 pixels from the left edge; a 60-pixel label
        // starts (92 - 60) / 2 = 16 pixels in. The vertical offset treats text as 8 pixels tall.
        int ltx = langX + Math.max(2, (langW - ltw) / 2);
        int lty = langY + (langH - 8) / 2;
        CompatRenderer.text(guiGraphics, this.field_22793, langText, ltx, lty, langHover ? 0xFFFFFFFF : 0xFFC7D2FE);

        // The toast must fit between 16 pixels past the header title and 8 pixels left of the
        // language button; with 50 pixels or less of room it is not drawn and its width is zeroed
        // so it cannot be clicked.
        String status = AdminStateManager.getLastServerResponse();
        if (!status.isEmpty()) {
            int titleEndX = contentX + 14 + this.field_22793.method_1727(headerTitle) + 16;
            int rightEdge = langX - 8;
            int maxToastW = rightEdge - titleEndX;
            if (maxToastW > 50) {
                String displayStatus = this.field_22793.method_27523(status, maxToastW - 14);
                // Three dots are appended only when method_27523 returned fewer characters than
                // the status.
                if (displayStatus.length() < status.length()) displayStatus += "...";
                int tw = this.field_22793.method_1727(displayStatus) + 12;
                // Right-aligned to rightEdge; a 100-pixel string gives a box 112 wide starting 112
                // pixels left of rightEdge.
                int tx = rightEdge - tw;
                int ty = panelY + 9;
                this.toastX = tx;
                this.toastY = ty;
                this.toastW = tw;
                this.toastH = 18;
                boolean toastHover = mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + 18;
                int borderCol = toastHover ? 0xFF93C5FD : 0xFF3B82F6;
                int bgCol = toastHover ? 0xEE1E2238 : 0xEE12121E;
                CompatRenderer.fill(guiGraphics, tx, ty, tx + tw, ty + 18, bgCol);
                CompatRenderer.fill(guiGraphics, tx, ty, tx + tw, ty + 1, borderCol);
                CompatRenderer.fill(guiGraphics, tx, ty + 17, tx + tw, ty + 18, borderCol);
                CompatRenderer.fill(guiGraphics, tx, ty + 1, tx + 1, ty + 17, borderCol);
                CompatRenderer.fill(guiGraphics, tx + tw - 1, ty + 1, tx + tw, ty + 17, borderCol);
                
                CompatRenderer.text(guiGraphics, this.field_22793, class_2561.method_43470(displayStatus), tx + 6, ty + 5, toastHover ? 0xFFBFDBFE : 0xFF60A5FA);
            } else {
                toastW = 0;
            }
        } else {
            toastW = 0;
        }

        // Drawn after the header so the divider covers the header's bottom pixel row.
        CompatRenderer.fill(guiGraphics, panelX, panelY + HEADER_HEIGHT, panelX + SIDEBAR_WIDTH, panelY + panelH, COL_SIDEBAR);
        CompatRenderer.fill(guiGraphics, panelX, panelY + HEADER_HEIGHT - 1, panelX + panelW, panelY + HEADER_HEIGHT, COL_DIVIDER);
        CompatRenderer.fill(guiGraphics, panelX + SIDEBAR_WIDTH - 1, panelY + HEADER_HEIGHT, panelX + SIDEBAR_WIDTH, panelY + panelH, COL_DIVIDER);

        renderSidebarTabs(guiGraphics, mouseX, mouseY);
        
        if (activeTab >= 0 && activeTab < tabs.size() && guiGraphics instanceof class_332) {
            tabs.get(activeTab).renderBackground((class_332)guiGraphics, mouseX, mouseY, delta, contentX, contentY, contentW, contentH, this.field_22793);
        }

        // Drawn last and sized to the whole screen rather than the content area.
        if (activeTab >= 0 && activeTab < tabs.size() && tabs.get(activeTab).hasModalOverlay() && guiGraphics instanceof class_332) {
            tabs.get(activeTab).renderModalOverlay((class_332)guiGraphics, this.field_22793, this.field_22789, this.field_22790, mouseX, mouseY);
        }
    }

    /**
     * Tabs stack from 10 pixels below the header, 28 tall with a 2-pixel gap, so tab i starts at
     * panelY + 46 + 30 * i; handleCustomMouseClick uses the same formula for hits.
     */
    private void renderSidebarTabs(Object guiGraphics, int mouseX, int mouseY) {
        int startY = panelY + HEADER_HEIGHT + 10;
        for (int i = 0; i < tabs.size(); i++) {
            int tx = panelX + 6;
            int ty = startY + i * (TAB_HEIGHT + TAB_GAP);
            int tw = SIDEBAR_WIDTH - 12;

            boolean isActive = (i == activeTab);
            boolean isHover  = mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + TAB_HEIGHT;

            int bg = isActive ? COL_TAB_ACTIVE : (isHover ? COL_TAB_HOVER : COL_TAB_IDLE);
            CompatRenderer.fill(guiGraphics, tx, ty, tx + tw, ty + TAB_HEIGHT, bg);

            if (isActive) {
                CompatRenderer.fill(guiGraphics, tx, ty, tx + 3, ty + TAB_HEIGHT, 0xFFFFFFFF);
            }

            String tabLabel = (isActive ? "> " : "  ") + tabs.get(i).getTitle();
            CompatRenderer.text(guiGraphics, this.field_22793, class_2561.method_43470(tabLabel), tx + 6, ty + 10, isActive ? 0xFFFFFFFF : (isHover ? 0xFFD0D0FF : COL_TEXT_DIM));

            // Draw unread alert count badge on Chat & Alerts (index 3)
            if (i == 3) {
                int unread = AdminStateManager.getUnreadAlertCount();
                // The badge shows only on the inactive alerts tab with a positive count; its width
                // is the number's text width plus 8, right-aligned 4 pixels inside the tab.
                if (unread > 0 && !isActive) {
                    String badgeText = String.valueOf(unread);
                    int bw = this.field_22793.method_1727(badgeText) + 8;
                    int bx = tx + tw - bw - 4;
                    int by = ty + 8;
                    CompatRenderer.fill(guiGraphics, bx, by, bx + bw, by + 12, 0xFFE11D48);
                    CompatRenderer.text(guiGraphics, this.field_22793, class_2561.method_43470(badgeText), bx + 4, by + 2, 0xFFFFFFFF);
                }
            }
        }
    }


    /**
     * Custom hit tests run first; only unhandled clicks reach the superclass.
     */
    @Override
    public boolean method_25402(class_11909 event, boolean hasDoubleClick) {
        if (handleCustomMouseClick(event.comp_4798(), event.comp_4799(), event.method_74245())) {
            return true;
        }
        return super.method_25402(event, hasDoubleClick);
    }

    /**
     * Three-argument form. After custom handling it offers the click to each child by reflection,
     * looping over a copy because a handler may rebuild the children; the first child returning
     * true takes the focus.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (handleCustomMouseClick(mouseX, mouseY, button)) {
            return true;
        }

        for (class_364 child : new ArrayList<>(this.method_25396())) {
            if (tryInvokeMouseClicked(child, mouseX, mouseY, button)) {
                this.method_25395(child); // Move focus to the clicked widget
                return true;
            }
        }
        return false;
    }

    /**
     * Two modes. While the active tab shows a modal, header, toast and sidebar are not tested, and
     * for PunishmentTab a click outside the centred modal box closes it. Otherwise the language
     * button, the toast and the sidebar tabs are tested in that order. In both modes a left click
     * can then fall through to ModernButton children.
     */
    private boolean handleCustomMouseClick(double mouseX, double mouseY, int button) {
        if (activeTab >= 0 && activeTab < tabs.size() && tabs.get(activeTab).hasModalOverlay()) {
            if (activeTab == 0 && tabs.get(0) instanceof PunishmentTab pTab) {
                // On a 480x270 screen the modal is 440x230 at (20,20); on large screens it stays
                // at 540x240.
                int modalW = Math.min(540, this.field_22789 - 40);
                int modalH = Math.min(240, this.field_22790 - 40);
                int modalX = (this.field_22789 - modalW) / 2;
                int modalY = (this.field_22790 - modalH) / 2;
                if (mouseX < modalX || mouseX > modalX + modalW || mouseY < modalY || mouseY > modalY + modalH) {
                    pTab.closeModal();
                    playClickSound();
                    return true;
                }
            }
        } else {
            if (langBtnW > 0 && mouseX >= langBtnX && mouseX <= langBtnX + langBtnW && mouseY >= langBtnY && mouseY <= langBtnY + langBtnH) {
                LocalizationManager.toggleLanguage();
                // The rebuild keeps the tab but recreates its widgets with labels in the new
                // language, carrying typed text over.
                rebuildCurrentTab();
                playClickSound();
                return true;
            }

            if (toastW > 0 && mouseX >= toastX && mouseX <= toastX + toastW && mouseY >= toastY && mouseY <= toastY + toastH) {
                activateTab(3); // Swap to Chat & Alerts tab
                playClickSound();
                return true;
            }

            int startY = panelY + HEADER_HEIGHT + 10;
            for (int i = 0; i < tabs.size(); i++) {
                int tx = panelX + 6;
                int ty = startY + i * (TAB_HEIGHT + TAB_GAP);
                int tw = SIDEBAR_WIDTH - 12;
                if (mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + TAB_HEIGHT) {
                    // A click on the tab already shown is consumed without a rebuild or a sound.
                    if (i != activeTab) {
                        activateTab(i);
                        playClickSound();
                    }
                    return true;
                }
            }
        }

        // Only when both field_22764 and field_22763 are true; the hit test uses the button's
        // rectangle with right and bottom edges excluded, or its own method_25405. Looping over a
        // copy keeps the loop valid if triggerClick rebuilds the children.
        if (button == 0) {
            for (Object obj : new ArrayList<>(this.method_25396())) {
                if (obj instanceof ModernButton mb) {
                    if (mb.field_22764 && mb.field_22763) {
                        int bx = mb.method_46426();
                        int by = mb.method_46427();
                        int bw = mb.method_25368();
                        int bh = mb.method_25364();
                        if ((mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh) || mb.method_25405(mouseX, mouseY)) {
                            this.method_25395(mb);
                            mb.triggerClick();
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private void playClickSound() {
        // Any failure from the sound call is swallowed, so a click never fails because of sound.
        try {
            if (this.field_22787 != null && this.field_22787.method_1483() != null) {
                this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Tries a public method named mouseClicked(double, double, int) first; if that lookup or call
     * throws, it scans every public boolean method with that parameter list and returns the result
     * of the first that runs without throwing. A null result throws on unboxing and counts as a
     * failure. Returns false for null or when nothing succeeds.
     */
    public static boolean tryInvokeMouseClicked(Object o, double mouseX, double mouseY, int button) {
        if (o == null) return false;
        Class<?> clazz = o.getClass();
        try {
            Method m = clazz.getMethod("mouseClicked", double.class, double.class, int.class);
            m.setAccessible(true);
            return (Boolean) m.invoke(o, mouseX, mouseY, button);
        } catch (Throwable ignored) {}

        for (Method m : clazz.getMethods()) {
            if (m.getReturnType() == boolean.class) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length == 3 && params[0] == double.class && params[1] == double.class && params[2] == int.class) {
                    try {
                        m.setAccessible(true);
                        return (Boolean) m.invoke(o, mouseX, mouseY, button);
                    } catch (Throwable ignored2) {}
                }
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The superclass sees the scroll only if the active tab declines it.
        if (activeTab >= 0 && activeTab < tabs.size()) {
            if (tabs.get(activeTab).mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Single-amount form: the amount is tried as vertical scroll on the tab, then through the
     * tab's own three-argument overload, then on each child via a reflectively found
     * mouseScrolled(double, double, double).
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (activeTab >= 0 && activeTab < tabs.size()) {
            if (tabs.get(activeTab).mouseScrolled(mouseX, mouseY, 0.0, amount)) return true;
            if (tabs.get(activeTab).mouseScrolled(mouseX, mouseY, amount)) return true;
        }

        for (Object o : this.method_25396()) {
            try {
                Method m = o.getClass().getMethod("mouseScrolled", double.class, double.class, double.class);
                if ((Boolean) m.invoke(o, mouseX, mouseY, amount)) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // The superclass sees the key only if the active tab declines it.
        if (activeTab >= 0 && activeTab < tabs.size()) {
            if (tabs.get(activeTab).keyPressed(event)) {
                return true;
            }
        }
        return super.method_25404(event);
    }

    /**
     * Older key signature. The tab sees the key first, then the children; only if neither consumes
     * it can Escape close the screen, and only when the screen allows closing on Escape.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (activeTab >= 0 && activeTab < tabs.size()) {
            if (tabs.get(activeTab).keyPressed(keyCode, scanCode, modifiers)) return true;
        }

        for (Object o : this.method_25396()) {
            try {
                Method m = o.getClass().getMethod("keyPressed", int.class, int.class, int.class);
                if ((Boolean) m.invoke(o, keyCode, scanCode, modifiers)) return true;
            } catch (Throwable ignored) {}
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.method_25422()) {
            this.method_25419();
            return true;
        }

        return false;
    }

    public boolean method_25421() { return false; }
}
