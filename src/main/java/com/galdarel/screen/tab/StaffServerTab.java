/*
 * Builds a staff tab of four stacked sections: toggle buttons that flip AdminStateManager flags
 * and send a command, a three-column grid of fixed server commands, two name fields with teleport
 * buttons, and a free-form command field. initWidgets places the widgets. renderBackground
 * recomputes the same vertical layout each frame to draw headers, refresh toggle labels and
 * styles, and shade the command area. The two must keep identical spacing arithmetic for headers
 * to line up with widgets. Pressing Enter in a focused field runs the teleport or custom-command
 * action.
 */
package com.galdarel.screen.tab;

import com.galdarel.localization.LocalizationManager;
import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.screen.AdminTab;
import com.galdarel.screen.ModernButton;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.CompatRenderer;

import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.lwjgl.glfw.GLFW;

public class StaffServerTab extends AdminTab {

    /**
     * Both the main and keypad Enter codes are accepted by handleKeyPress.
     */
    private static final int KEY_ENTER = GLFW.GLFW_KEY_ENTER;
    private static final int KEY_KP_ENTER = GLFW.GLFW_KEY_KP_ENTER;
    // ── چیدمان ─────────────────────────────────────────────────────────────────
    private static final int PAD = 10, GAP = 4, BTN_H = 17, FIELD_H = 18;

    // ── state ────────────────────────────────────────────────────────────────────
    public static boolean grimAlertsOn = false;
    public static boolean socialSpyOn = false;
    public static boolean spyMsgOn = false;

    /**
     * Each entry is a pair of label and command. The first value is the fallback label, and the
     * second is what gets sent and what getQuickCommandLabel matches. Nine entries fill three rows
     * of the three-column grid. The "/vanish" entry is turned into a toggle in initWidgets.
     */
    private static final String[][] QUICK_COMMANDS = {{"/plugins", "/plugins"}, {"/tps", "/tps"},
            {"/vanish", "/vanish"}, {"/save-all", "/save-all"}, {"/whitelist on", "/whitelist on"},
            {"/whitelist off", "/whitelist off"}, {"/reload confirm", "/reload confirm"},
            {"/gm creative", "/gamemode creative"}, {"/gm spectator", "/gamemode spectator"},};

    // ── widget ref ───────────────────────────────────────────────────────────────
    private ModernButton grimBtn, socialSpyBtn, spyMsgBtn, vanishBtn;
    /**
     * These stay null until initWidgets runs, which is why the teleport, custom-command and key
     * handlers check for null first.
     */
    private class_342 tpUser1Field, tpUser2Field, customCommandField;

    public StaffServerTab(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    @Override
    public String getTitle() {
        return LocalizationManager.get("sidebar.staff_server");
    }

    // ── ساخت ویجت‌ها ────────────────────────────────────────────────────────────

    @Override
    public void initWidgets(AdminPanelScreen screen) {
        class_327 font = class_310.method_1551().field_1772;
        // innerW is the tab width minus padding on both sides, and every row of widgets is divided
        // out of it.
        int innerW = w - PAD * 2;
        int curY = y + PAD;

        // ── بخش ۱: ابزارهای سریع ───────────────────────────────────────────────────
        int sec1HeaderY = curY;
        // 13 pixels are left above each section's widgets for the header that renderBackground
        // draws.
        int sec1TogglesY = sec1HeaderY + 13;
        int toggleCols = 3;
        // With GAP 4 and three columns, innerW 300 gives (300 - 8) / 3 = 97 per button. Integer
        // division can leave up to two pixels unused at the right.
        int toggleBtnW = (innerW - GAP * (toggleCols - 1)) / toggleCols;
        int toggleBtnH = 20;

        grimBtn = screen.addTabWidget(
                ModernButton.create(getGrimAlertsLabel(), btn -> {
                    // The flipped value comes from AdminStateManager, not from the button, so the
                    // label, style and stored flag all agree. The sent command is the same in both
                    // directions.
                    boolean next = !AdminStateManager.isGrimAlertsOn();
                    AdminStateManager.setGrimAlertsOn(next);
                    btn.method_25355(getGrimAlertsLabel());
                    // The grimBtn field is assigned from addTabWidget's return value before any
                    // click can arrive.
                    grimBtn.setStyle(next ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
                    sendCommand("/grim alerts");
                }).pos(x + PAD, sec1TogglesY).size(toggleBtnW, toggleBtnH)
                        .style(AdminStateManager.isGrimAlertsOn() ? ModernButton.Style.SUCCESS
                                : ModernButton.Style.MUTED)
                        .build());

        socialSpyBtn = screen.addTabWidget(
                ModernButton.create(getSocialSpyLabel(), btn -> {
                    boolean next = !AdminStateManager.isSocialSpyOn();
                    AdminStateManager.setSocialSpyOn(next);
                    btn.method_25355(getSocialSpyLabel());
                    socialSpyBtn.setStyle(next ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
                    sendCommand("/socialspy");
                }).pos(x + PAD + (toggleBtnW + GAP), sec1TogglesY).size(toggleBtnW, toggleBtnH)
                        .style(AdminStateManager.isSocialSpyOn() ? ModernButton.Style.SUCCESS
                                : ModernButton.Style.MUTED)
                        .build());

        spyMsgBtn = screen.addTabWidget(
                ModernButton.create(getSpyMsgLabel(), btn -> {
                    boolean next = !AdminStateManager.isSpyMsgOn();
                    AdminStateManager.setSpyMsgOn(next);
                    btn.method_25355(getSpyMsgLabel());
                    spyMsgBtn.setStyle(next ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
                    sendCommand("/spymsg");
                }).pos(x + PAD + 2 * (toggleBtnW + GAP), sec1TogglesY).size(toggleBtnW, toggleBtnH)
                        .style(AdminStateManager.isSpyMsgOn() ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED)
                        .build());

        int sec1Bottom = sec1TogglesY + toggleBtnH;
        // Sections are separated by GAP plus 8, and renderBackground adds the same amounts to find
        // the next header.
        curY = sec1Bottom + GAP + 8; // +عنوان بخش بعدی

        // ── بخش ۲: دستورات سرور ────────────────────────────────────────────────────
        int sec2HeaderY = curY;
        int sec2GridY = sec2HeaderY + 13;
        int srvCols = 3;
        int srvBtnW = (innerW - GAP * (srvCols - 1)) / srvCols;

        // Buttons are laid out row by row: index i goes to column i % 3 and row i / 3. For
        // example, entry 6 ("/reload confirm") lands at column 0 of row 2, 42 pixels below
        // sec2GridY.
        for (int i = 0; i < QUICK_COMMANDS.length; i++) {
            String cmd = QUICK_COMMANDS[i][1];
            String label = getQuickCommandLabel(cmd, QUICK_COMMANDS[i][0]);
            int col = i % srvCols;
            int row = i / srvCols;
            int bx = x + PAD + col * (srvBtnW + GAP);
            int by = sec2GridY + row * (BTN_H + GAP);

            ModernButton.Style btnStyle = ModernButton.Style.DEFAULT;
            // Vanish becomes a toggle whose callback sends "/vanish on" or "/vanish off" according
            // to the new flag. It does not close the screen, unlike the other grid buttons.
            if (cmd.equals("/vanish")) {
                boolean vOn = AdminStateManager.isVanishOn();
                btnStyle = vOn ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED;
                vanishBtn = screen.addTabWidget(ModernButton.create(getVanishLabel(), btn -> {
                    boolean next = !AdminStateManager.isVanishOn();
                    AdminStateManager.setVanishOn(next);
                    btn.method_25355(getVanishLabel());
                    // ModernButton calls its callback with itself, so this match gives access to
                    // setStyle without reading vanishBtn.
                    if (btn instanceof ModernButton mb) {
                        mb.setStyle(next ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
                    }
                    sendCommand(next ? "/vanish on" : "/vanish off");
                }).pos(bx, by).size(srvBtnW, BTN_H).style(btnStyle).build());
            } else {
                // Only the reload entry is given the DANGER colours, and the others keep DEFAULT.
                if (cmd.equals("/reload confirm"))
                    btnStyle = ModernButton.Style.DANGER;
                // cmd is declared inside the loop, so each lambda captures its own command string.
                screen.addTabWidget(ModernButton.create(class_2561.method_43470(label), btn -> {
                    sendCommand(cmd);
                    closeScreen();
                }).pos(bx, by).size(srvBtnW, BTN_H).style(btnStyle).build());
            }
        }

        // Rows are rounded up: 9 entries over 3 columns gives 3 rows, so the bottom is sec2GridY +
        // 3 * 21 - 4 = sec2GridY + 59, with the trailing GAP removed.
        int gridRows = (int) Math.ceil(QUICK_COMMANDS.length / (double) srvCols);
        int sec2Bottom = sec2GridY + gridRows * (BTN_H + GAP) - GAP;
        curY = sec2Bottom + GAP + 8;

        // ── بخش ۳: TP پیشرفته ─────────────────────────────────────────────────────
        int sec3HeaderY = curY;
        int sec3FieldsY = sec3HeaderY + 13;
        // The two name fields split innerW minus one GAP, so innerW 300 gives 148 each.
        int tpInputW = (innerW - GAP) / 2;

        tpUser1Field = new class_342(font, x + PAD, sec3FieldsY, tpInputW, FIELD_H,
                class_2561.method_43470(LocalizationManager.get("staff.tp.source_field")));
        tpUser1Field.method_47404(class_2561.method_43470(LocalizationManager.get("staff.tp.source_hint")));
        tpUser1Field.method_1880(32);
        screen.addTabWidget(tpUser1Field);

        tpUser2Field = new class_342(font, x + PAD + tpInputW + GAP, sec3FieldsY, tpInputW, FIELD_H,
                class_2561.method_43470(LocalizationManager.get("staff.tp.dest_field")));
        tpUser2Field.method_47404(class_2561.method_43470(LocalizationManager.get("staff.tp.dest_hint")));
        tpUser2Field.method_1880(32);
        screen.addTabWidget(tpUser2Field);

        int sec3ButtonsY = sec3FieldsY + FIELD_H + GAP;
        // The first two buttons take 42% and 30% of innerW, truncated, and the third gets the rest
        // after two gaps. For innerW 300 that is 126, 90 and 300 - 126 - 90 - 8 = 76.
        int tpBtn1W = (int) (innerW * 0.42);
        int tpBtn2W = (int) (innerW * 0.30);
        int tpBtn3W = innerW - tpBtn1W - tpBtn2W - GAP * 2;

        screen.addTabWidget(ModernButton.create(class_2561.method_43470(LocalizationManager.get("staff.tp.user1_user2")), btn -> sendAdvancedTeleport())
                .pos(x + PAD, sec3ButtonsY)
                .size(tpBtn1W, BTN_H)
                .style(ModernButton.Style.PRIMARY)
                .build());

        screen.addTabWidget(ModernButton.create(class_2561.method_43470(LocalizationManager.get("staff.tp.bring_to_me")), btn -> bringUser1ToMe())
                .pos(x + PAD + tpBtn1W + GAP, sec3ButtonsY)
                .size(tpBtn2W, BTN_H)
                .style(ModernButton.Style.DEFAULT)
                .build());

        screen.addTabWidget(ModernButton.create(class_2561.method_43470(LocalizationManager.get("staff.tp.go_to_user1")), btn -> tpMeToUser1())
                .pos(x + PAD + tpBtn1W + GAP + tpBtn2W + GAP, sec3ButtonsY)
                .size(tpBtn3W, BTN_H)
                .style(ModernButton.Style.MUTED)
                .build());

        int sec3Bottom = sec3ButtonsY + BTN_H;
        curY = sec3Bottom + GAP + 8;

        // ── بخش ۴: دستور سفارشی ────────────────────────────────────────────────────
        int sec4HeaderY = curY;
        int sec4RunnerY = sec4HeaderY + 13;
        int sendBtnW = 66;
        // The send button has a fixed width of 66, and the field takes the remaining width minus
        // one GAP.
        int customFieldW = innerW - sendBtnW - GAP;

        customCommandField = new class_342(font, x + PAD, sec4RunnerY, customFieldW, FIELD_H,
                class_2561.method_43470(LocalizationManager.get("staff.cmd.field")));
        customCommandField.method_47404(class_2561.method_43470(LocalizationManager.get("staff.cmd.hint")));
        customCommandField.method_1880(512);
        screen.addTabWidget(customCommandField);

        screen.addTabWidget(ModernButton.create(class_2561.method_43470(LocalizationManager.get("staff.cmd.send")), btn -> sendCustomCommand())
                .pos(x + PAD + customFieldW + GAP, sec4RunnerY)
                .size(sendBtnW, FIELD_H)
                .style(ModernButton.Style.PRIMARY)
                .build());
    }

    private String getQuickCommandLabel(String cmd, String defaultLabel) {
        // Non-Persian locales keep the raw label from QUICK_COMMANDS. Otherwise the match is on
        // the sent command, so "/gamemode creative" matches rather than "/gm creative". Unmatched
        // commands, including "/vanish", fall back to the table label.
        if (!LocalizationManager.isPersian())
            return defaultLabel;
        return switch (cmd) {
            case "/plugins" -> LocalizationManager.get("staff.srv.plugins");
            case "/tps" -> LocalizationManager.get("staff.srv.tps");
            case "/save-all" -> LocalizationManager.get("staff.srv.save_all");
            case "/whitelist on" -> LocalizationManager.get("staff.srv.whitelist_on");
            case "/whitelist off" -> LocalizationManager.get("staff.srv.whitelist_off");
            case "/reload confirm" -> LocalizationManager.get("staff.srv.reload");
            case "/gamemode creative" -> LocalizationManager.get("staff.srv.gm_creative");
            case "/gamemode spectator" -> LocalizationManager.get("staff.srv.gm_spectator");
            default -> defaultLabel;
        };
    }

    // ── اقدامات TP ─────────────────────────────────────────────────────────────

    private void sendAdvancedTeleport() {
        // With both names filled it sends "/teleport u1 u2" and closes. With only the first filled
        // it sends "/teleport u1". An empty first field does nothing even if the second has text,
        // and the screen stays open.
        if (tpUser1Field == null || tpUser2Field == null)
            return;
        String u1 = tpUser1Field.method_1882().trim();
        String u2 = tpUser2Field.method_1882().trim();
        if (!u1.isEmpty() && !u2.isEmpty()) {
            sendCommand("/teleport " + u1 + " " + u2);
            closeScreen();
        } else if (!u1.isEmpty()) {
            sendCommand("/teleport " + u1);
            closeScreen();
        }
    }

    private void bringUser1ToMe() {
        if (tpUser1Field == null)
            return;
        String u1 = tpUser1Field.method_1882().trim();
        if (!u1.isEmpty()) {
            // The command itself is built by the inherited sendTeleportToAdmin, and the screen
            // closes only when a name was given.
            sendTeleportToAdmin(u1);
            closeScreen();
        }
    }

    private void tpMeToUser1() {
        if (tpUser1Field == null)
            return;
        String u1 = tpUser1Field.method_1882().trim();
        if (!u1.isEmpty()) {
            // Sends the same command as the single-name case of sendAdvancedTeleport.
            sendCommand("/teleport " + u1);
            closeScreen();
        }
    }

    // ── ارسال دستور سفارشی ────────────────────────────────────────────────────

    private void sendCustomCommand() {
        if (customCommandField == null)
            return;
        String raw = customCommandField.method_1882().trim();
        if (raw.isEmpty())
            return;
        sendCommand(raw);
        // The field is cleared only after a non-empty command has been sent.
        customCommandField.method_1852("");
        closeScreen();
    }

    @Override
    public boolean keyPressed(class_11908 event) {
        // Both keyPressed overloads reduce the event to a key code and share handleKeyPress, so
        // scan code and modifiers never affect the result.
        return handleKeyPress(event.comp_4795());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return handleKeyPress(keyCode);
    }

    private boolean handleKeyPress(int key) {
        if (key == KEY_ENTER || key == KEY_KP_ENTER) {
            // The teleport fields are checked with method_25370 before the command field. Whenever
            // one of them is chosen the result is true, even if the action then does nothing
            // because the names are empty.
            if ((tpUser1Field != null && tpUser1Field.method_25370()) ||
                    (tpUser2Field != null && tpUser2Field.method_25370())) {
                sendAdvancedTeleport();
                return true;
            }
            if (customCommandField != null && customCommandField.method_25370()) {
                sendCustomCommand();
                return true;
            }
        }
        // Any other key, or Enter with neither check passing, returns false.
        return false;
    }

    // ── برچسب‌های برداشتی ────────────────────────────────────────────────

    private class_2561 getGrimAlertsLabel() {
        // The localized name is followed by a separately formatted "[ON]" or "[OFF]" part,
        // coloured with class_124.field_1060 or field_1061. The four label builders differ only in
        // the key and the flag they read.
        boolean on = AdminStateManager.isGrimAlertsOn();
        return class_2561.method_43470(LocalizationManager.get("staff.tool.grim") + " ")
                .method_10852(class_2561.method_43470(on ? "[ON]" : "[OFF]")
                        .method_27692(on ? class_124.field_1060 : class_124.field_1061));
    }

    private class_2561 getSocialSpyLabel() {
        boolean on = AdminStateManager.isSocialSpyOn();
        return class_2561.method_43470(LocalizationManager.get("staff.tool.socialspy") + " ")
                .method_10852(class_2561.method_43470(on ? "[ON]" : "[OFF]")
                        .method_27692(on ? class_124.field_1060 : class_124.field_1061));
    }

    private class_2561 getSpyMsgLabel() {
        boolean on = AdminStateManager.isSpyMsgOn();
        return class_2561.method_43470(LocalizationManager.get("staff.tool.spymsg") + " ")
                .method_10852(class_2561.method_43470(on ? "[ON]" : "[OFF]")
                        .method_27692(on ? class_124.field_1060 : class_124.field_1061));
    }

    private class_2561 getVanishLabel() {
        boolean on = AdminStateManager.isVanishOn();
        return class_2561.method_43470(LocalizationManager.get("staff.tool.vanish") + " ")
                .method_10852(class_2561.method_43470(on ? "[ON]" : "[OFF]")
                        .method_27692(on ? class_124.field_1060 : class_124.field_1061));
    }

    @Override
    public void renderBackground(class_332 gfx, int mouseX, int mouseY, float delta,
            int cx, int cy, int cw, int ch, class_327 font) {
        // cx, cy and cw play the roles of x, y and w in initWidgets, and headers line up only when
        // they match.
        int innerW = cw - PAD * 2;
        int curY = cy + PAD;

        // محاسبه مکان بخش‌ها
        int sec1HeaderY = curY;
        curY = sec1HeaderY + 13;
        int toggleBtnH = 20;
        int sec1Bottom = curY + toggleBtnH;

        // بهروزرسانی متون و استایلهای پویا
        if (vanishBtn != null) {
            boolean vOn = AdminStateManager.isVanishOn();
            vanishBtn.setStyle(vOn ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
            vanishBtn.method_25355(getVanishLabel());
        }
        if (socialSpyBtn != null) {
            boolean sOn = AdminStateManager.isSocialSpyOn();
            socialSpyBtn.setStyle(sOn ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
            socialSpyBtn.method_25355(getSocialSpyLabel());
        }
        if (spyMsgBtn != null) {
            boolean mOn = AdminStateManager.isSpyMsgOn();
            spyMsgBtn.setStyle(mOn ? ModernButton.Style.SUCCESS : ModernButton.Style.MUTED);
            spyMsgBtn.method_25355(getSpyMsgLabel());
        }

        drawSectionHeader(gfx, font, LocalizationManager.get("staff.sec.tools"), cx + PAD, sec1HeaderY, innerW);

        // بخش ۲
        curY = sec1Bottom + GAP + 8;
        int sec2HeaderY = curY;
        curY = sec2HeaderY + 13;
        int srvCols = 3;
        int gridRows = (int) Math.ceil(QUICK_COMMANDS.length / (double) srvCols);
        // Same result as in initWidgets: three rows of BTN_H plus GAP, minus the trailing GAP.
        int sec2Bottom = curY + gridRows * (BTN_H + GAP) - GAP;
        drawSectionHeader(gfx, font, LocalizationManager.get("staff.sec.server"), cx + PAD, sec2HeaderY, innerW);

        // بخش ۳
        curY = sec2Bottom + GAP + 8;
        int sec3HeaderY = curY;
        curY = sec3HeaderY + 13;
        int sec3FieldsY = curY;
        curY = sec3FieldsY + FIELD_H + GAP;
        // Field row, GAP and one button row give the teleport section's bottom, matching
        // sec3Bottom in initWidgets.
        curY = curY + BTN_H;
        int sec3Bottom = curY;
        drawSectionHeader(gfx, font, LocalizationManager.get("staff.sec.teleport"), cx + PAD, sec3HeaderY, innerW);

        // بخش ۴
        curY = sec3Bottom + GAP + 8;
        int sec4HeaderY = curY;
        curY = sec4HeaderY + 13;
        int sec4RunnerY = curY;
        drawSectionHeader(gfx, font, LocalizationManager.get("staff.sec.command"), cx + PAD, sec4HeaderY, innerW);

        // تیره کردن پس‌زمینه ورودی
        gfx.method_25294(
                cx + PAD - 2, sec4RunnerY - 2,
                cx + cw - PAD + 2, sec4RunnerY + FIELD_H + 3,
                0xFF0D0D1A);

        // The footnote sits 6 pixels below the command field, under the shaded panel.
        int sec4FootnoteY = sec4RunnerY + FIELD_H + 6;
        CompatRenderer.text(gfx, font,
                class_2561.method_43470(LocalizationManager.get("staff.cmd.footnote")),
                cx + PAD, sec4FootnoteY, 0xFF556677);
    }

}
