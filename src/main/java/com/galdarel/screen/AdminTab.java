/*
 * Base for the panel's tabs: each gets a fixed content rectangle when built, adds its widgets to
 * an AdminPanelScreen when asked and draws its own background, with modal, key and scroll hooks
 * that by default do nothing and return false. Static helpers send commands to the server,
 * teleport a player to the local one and draw simple filled and bordered boxes through
 * CompatRenderer.
 */
package com.galdarel.screen;

import com.galdarel.AdminPanelMod;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.CompatRenderer;

import java.lang.reflect.Method;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public abstract class AdminTab {
    /**
     * Fixed at construction; the screen also passes the same rectangle to renderBackground.
     */
    protected final int x, y, w, h;

    protected AdminTab(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public abstract String getTitle();

    public abstract void initWidgets(AdminPanelScreen parent);

    public abstract void renderBackground(class_332 guiGraphics, int mouseX, int mouseY, float delta, int x, int y, int w, int h, class_327 font);

    /**
     * Returning true makes the screen draw renderModalOverlay after the tab and switches its click
     * handling into modal mode.
     */
    public boolean hasModalOverlay() {
        return false;
    }

    public void renderModalOverlay(class_332 gfx, class_327 font, int screenW, int screenH, int mouseX, int mouseY) {
    }

    public boolean keyPressed(class_11908 event) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        return false;
    }

    /**
     * Does nothing without a player, a connection or a server that AdminPanelMod accepts.
     * Otherwise it stores "Sent: " plus the trimmed text as the last server response, which the
     * screen shows as its toast, then sends it.
     */
    public static void sendCommand(String command) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.method_1562() == null) return;
        if (!AdminPanelMod.isCrimsonCubeServer(mc)) return;

        String trimmed = command.trim();
        AdminStateManager.setLastServerResponse("Sent: " + trimmed);

        try {
            // Must be tested before the single-slash case, since text starting with // also starts
            // with /; "//wand" is passed whole to method_45729 while "/ban x" reaches method_45730
            // as "ban x".
            if (trimmed.startsWith("//")) {
                try {
                    mc.method_1562().method_45729(trimmed);
                    return;
                } catch (NoSuchMethodError | Exception e) {}
            } else if (trimmed.startsWith("/")) {
                try {
                    mc.method_1562().method_45730(trimmed.substring(1));
                    return;
                } catch (NoSuchMethodError | Exception e) {}
            } else {
                try {
                    mc.method_1562().method_45730(trimmed);
                    return;
                } catch (NoSuchMethodError | Exception e) {}
            }
        } catch (Throwable ignored) {}

        // Reached only when the chosen call threw; tries chat(String) on the player, then
        // sendChat(String) on the connection, ignoring failures of both.
        try {
            Method chatMethod = mc.field_1724.getClass().getMethod("chat", String.class);
            chatMethod.invoke(mc.field_1724, trimmed);
        } catch (Throwable cmdErr) {
            try {
                Method sendChatMethod = mc.method_1562().getClass().getMethod("sendChat", String.class);
                sendChatMethod.invoke(mc.method_1562(), trimmed);
            } catch (Throwable ignored2) {}
        }
    }

    public static void sendTeleportToAdmin(String targetPlayer) {
        if (targetPlayer == null || targetPlayer.trim().isEmpty()) return;
        class_310 mc = class_310.method_1551();
        // Uses "@s" as the destination when no local player exists.
        String adminName = (mc.field_1724 != null) ? mc.field_1724.method_5477().getString() : "@s";
        sendCommand("/teleport " + targetPlayer.trim() + " " + adminName);
    }

    protected static void closeScreen() {
        class_310 mc = class_310.method_1551();
        // Hands null to AdminPanelMod.openScreen.
        if (mc == null) return;
        AdminPanelMod.openScreen(mc, null);
    }

    // Shared layout drawing helpers
    protected static void drawSectionHeader(Object gfx, class_327 font, String label, int lx, int ly, int lw) {
        CompatRenderer.fill(gfx, lx, ly + 10, lx + lw, ly + 11, 0xFF2A2A3F);
        CompatRenderer.text(gfx, font, class_2561.method_43470(label), lx, ly - 1, 0xFF7777CC);
    }

    protected static void drawButtonBg(Object gfx, int bx, int by, int bw, int bh, int colour) {
        CompatRenderer.fill(gfx, bx, by, bx + bw, by + bh, colour);
    }

    /**
     * Fills the box, then draws 1-pixel edges on top, so the border lies inside the bw by bh
     * rectangle rather than around it.
     */
    protected static void drawBorderedBox(Object gfx, int bx, int by, int bw, int bh, int bgColour, int borderColour) {
        CompatRenderer.fill(gfx, bx, by, bx + bw, by + bh, bgColour);
        CompatRenderer.fill(gfx, bx, by, bx + bw, by + 1, borderColour);
        CompatRenderer.fill(gfx, bx, by + bh - 1, bx + bw, by + bh, borderColour);
        CompatRenderer.fill(gfx, bx, by, bx + 1, by + bh, borderColour);
        CompatRenderer.fill(gfx, bx + bw - 1, by, bx + bw, by + bh, borderColour);
    }
}
