/*
 * Builds a tab of buttons that each send a fixed command, two text inputs, and five buttons that
 * add the inputs' trimmed text to a command. initWidgets lays out four sections from top to
 * bottom, each 40 pixels tall. renderBackground draws the matching section headers, and the hint
 * texts under the last row, using the same step, so the two methods must change together. The
 * inputs are kept in fields so the button callbacks read their current text at click time, through
 * getBlock and getRadius. Each command button calls sendCommand and then closeScreen, but a shape
 * button whose required text is empty does neither.
 */
package com.galdarel.screen.tab;

import com.galdarel.localization.LocalizationManager;
import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.screen.AdminTab;
import com.galdarel.screen.ModernButton;
import com.galdarel.util.CompatRenderer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

/**
 * WorldEdit tools: buttons that send WorldEdit commands, plus block and radius
 * fields used by the shape commands.
 */
public class WorldEditTab extends AdminTab {

    /**
     * renderBackground's fixed 40-pixel section step stays aligned only while 12 + BTN_H + 10 and
     * 12 + FIELD_H + 10 both equal 40.
     */
    private static final int PAD = 10;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 4;
    private static final int FIELD_H = 18;

    /**
     * Both are replaced on every initWidgets call and are null before the first one, which
     * getBlock and getRadius treat as empty text.
     */
    private class_342 blockField;
    private class_342 radiusField;

    public WorldEditTab(int x, int y, int w, int h) { super(x, y, w, h); }

    @Override public String getTitle() { return LocalizationManager.get("sidebar.worldedit"); }

    @Override
    public void initWidgets(AdminPanelScreen screen) {
        class_327 font = class_310.method_1551().field_1772;
        int curY = y + PAD;
        // renderBackground repeats this 85 so that its hint columns line up with the shape
        // buttons.
        int btnW = 85;

        // ── Selection ────────────────────────────────────────────────────────
        curY += 12;
        // The 12 added just above leaves room for the header drawn by renderBackground. selCmds
        // and selLabels are paired by index, so both must keep the same order and length.
        String[] selCmds = {"//wand", "//sel", "//pos1", "//pos2", "//expand vert"};
        String[] selLabels = {
            LocalizationManager.get("we.btn.wand"),
            LocalizationManager.get("we.btn.deselect"),
            LocalizationManager.get("we.btn.pos1"),
            LocalizationManager.get("we.btn.pos2"),
            LocalizationManager.get("we.btn.expand_vert")
        };
        // The buttons step right by btnW + BTN_GAP = 89 pixels, so the fifth (i = 4) starts at x +
        // PAD + 356.
        for (int i = 0; i < selCmds.length; i++) {
            // The loop variable i changes on each pass, so the lambda cannot capture it; the
            // command is copied into a final local instead.
            final String cmd = selCmds[i];
            screen.addTabWidget(ModernButton.create(class_2561.method_43470(selLabels[i]), btn -> { sendCommand(cmd); closeScreen(); })
                .pos(x + PAD + i * (btnW + BTN_GAP), curY).size(btnW, BTN_H)
                .style(ModernButton.Style.DEFAULT).build());
        }
        // 18 for the row plus 10 of spacing, plus the 12 for the header, makes the 40 pixels per
        // section that renderBackground assumes.
        curY += BTN_H + 10;

        // ── History ──────────────────────────────────────────────────────────
        curY += 12;
        // Paired by index with histLabels, like the selection row.
        String[] histCmds = {"//undo", "//redo", "//copy", "//paste", "//cut"};
        String[] histLabels = {
            LocalizationManager.get("we.btn.undo"),
            LocalizationManager.get("we.btn.redo"),
            LocalizationManager.get("we.btn.copy"),
            LocalizationManager.get("we.btn.paste"),
            LocalizationManager.get("we.btn.cut")
        };
        for (int i = 0; i < histCmds.length; i++) {
            final String cmd = histCmds[i];
            screen.addTabWidget(ModernButton.create(class_2561.method_43470(histLabels[i]), btn -> { sendCommand(cmd); closeScreen(); })
                .pos(x + PAD + i * (btnW + BTN_GAP), curY).size(btnW, BTN_H)
                .style(ModernButton.Style.DEFAULT).build());
        }
        curY += BTN_H + 10;

        // ── Operations: block/radius ──────────────────────────────────────────
        curY += 12;
        // The two inputs split the width. For w = 400 the first runs from x + 10 for 186 pixels,
        // and the second starts at x + 204, leaving an 8-pixel gap and PAD at the right.
        blockField = new class_342(font, x + PAD, curY, w / 2 - PAD - 4, FIELD_H, class_2561.method_43470(LocalizationManager.get("we.field.block")));
        blockField.method_47404(class_2561.method_43470(LocalizationManager.get("we.hint.block")));
        blockField.method_1880(256);
        screen.addTabWidget(blockField);

        radiusField = new class_342(font, x + w / 2 + 4, curY, w / 2 - PAD - 4, FIELD_H, class_2561.method_43470(LocalizationManager.get("we.field.radius")));
        radiusField.method_47404(class_2561.method_43470(LocalizationManager.get("we.hint.radius")));
        radiusField.method_1880(32);
        screen.addTabWidget(radiusField);
        curY += FIELD_H + 10;

        // ── Shapes ───────────────────────────────────────────────────────────
        curY += 12;

        screen.addTabWidget(ModernButton.create(class_2561.method_43470("//set"), btn -> {
            String b = getBlock();
            // If the block text is blank, nothing is sent and the screen stays open.
            if (!b.isEmpty()) { sendCommand("//set " + b); closeScreen(); }
        }).pos(x + PAD, curY).size(btnW, BTN_H).style(ModernButton.Style.PRIMARY).build());

        screen.addTabWidget(ModernButton.create(class_2561.method_43470("//walls"), btn -> {
            String b = getBlock();
            if (!b.isEmpty()) { sendCommand("//walls " + b); closeScreen(); }
        }).pos(x + PAD + (btnW + BTN_GAP), curY).size(btnW, BTN_H).style(ModernButton.Style.PRIMARY).build());

        // The second field holds the target block for //replace
        screen.addTabWidget(ModernButton.create(class_2561.method_43470("//replace"), btn -> {
            // Both inputs must be non-empty, and they are joined with single spaces, so stone and
            // dirt send //replace stone dirt.
            String from = getBlock(); String to = getRadius();
            if (!from.isEmpty() && !to.isEmpty()) { sendCommand("//replace " + from + " " + to); closeScreen(); }
        }).pos(x + PAD + (btnW + BTN_GAP) * 2, curY).size(btnW, BTN_H).style(ModernButton.Style.PRIMARY).build());

        screen.addTabWidget(ModernButton.create(class_2561.method_43470("//cyl"), btn -> {
            // The second input is appended as typed, with no numeric check, so glass and 5 send
            // //cyl glass 5.
            String b = getBlock(); String r = getRadius();
            if (!b.isEmpty() && !r.isEmpty()) { sendCommand("//cyl " + b + " " + r); closeScreen(); }
        }).pos(x + PAD + (btnW + BTN_GAP) * 3, curY).size(btnW, BTN_H).style(ModernButton.Style.PRIMARY).build());

        screen.addTabWidget(ModernButton.create(class_2561.method_43470("//sphere"), btn -> {
            String b = getBlock(); String r = getRadius();
            if (!b.isEmpty() && !r.isEmpty()) { sendCommand("//sphere " + b + " " + r); closeScreen(); }
        }).pos(x + PAD + (btnW + BTN_GAP) * 4, curY).size(btnW, BTN_H).style(ModernButton.Style.PRIMARY).build());
    }

    /**
     * Because of trim, text made only of spaces counts as empty and blocks the shape buttons.
     */
    private String getBlock() { return blockField != null ? blockField.method_1882().trim() : ""; }
    private String getRadius() { return radiusField != null ? radiusField.method_1882().trim() : ""; }

    @Override
    public void renderBackground(class_332 gfx, int mouseX, int mouseY, float delta,
                                  int cx, int cy, int cw, int ch, class_327 font) {
        // Positions come from the passed cx, cy and cw, not from the tab's own x, y and w, so
        // headers line up with the widgets only when the two match.
        int curY = cy + PAD;
        int btnW = 85;
        int rowW = cw - PAD * 2;

        drawSectionHeader(gfx, font, LocalizationManager.get("we.sec.selection"), cx + PAD, curY, rowW);
        // 40 is the 12 + 18 + 10 that initWidgets adds for each section.
        curY += 40;

        drawSectionHeader(gfx, font, LocalizationManager.get("we.sec.history"), cx + PAD, curY, rowW);
        curY += 40;

        drawSectionHeader(gfx, font, LocalizationManager.get("we.sec.block_radius"), cx + PAD, curY, rowW);
        curY += 40;

        drawSectionHeader(gfx, font, LocalizationManager.get("we.sec.shapes"), cx + PAD, curY, rowW);

        // The shape buttons span curY + 12 to curY + 30, so adding BTN_GAP puts the hints 4 pixels
        // below them, at curY + 34.
        int btnRowY = curY + 12 + BTN_H + BTN_GAP;
        String[] hints = {
            LocalizationManager.get("we.hint.fills_selection"),
            LocalizationManager.get("we.hint.fills_walls"),
            LocalizationManager.get("we.hint.block_to_block"),
            LocalizationManager.get("we.hint.cylinder"),
            LocalizationManager.get("we.hint.sphere")
        };
        // Hint i is drawn at the x of shape button i, so the order of hints must match //set,
        // //walls, //replace, //cyl, //sphere.
        for (int i = 0; i < hints.length; i++) {
            CompatRenderer.text(gfx, font, class_2561.method_43470(hints[i]), cx + PAD + i * (btnW + BTN_GAP), btnRowY, 0xFF556688);
        }
    }
}
