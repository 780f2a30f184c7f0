/*
 * Draws a flat rectangular button and offers a builder for making one. The background, one-pixel
 * border and text colours come from a Style value and from whether the button is enabled and
 * hovered. The overridden render hook hands everything to renderButtonContents, which fills the
 * box and border through CompatRenderer and then centres or trims the message. A press, through
 * method_25306 or the public onPress, calls the stored callback field_22767 with this button.
 * triggerClick first tries to play a sound, and colours are picked again every frame, so setStyle
 * takes effect on the next draw.
 */
package com.galdarel.screen;

import com.galdarel.util.CompatRenderer;

import net.minecraft.class_11907;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

/**
 * ModernButton – ButtonWidget سفارشی با استایل‌های رنگی
 *
 * API عمومی:
 *   - onPress(), triggerClick()
 *   - get/setStyle()
 *   - static builder: ModernButton.create(msg, onPress).pos(x,y).size(w,h).style(s).build()
 */
public class ModernButton extends class_4185 {

    // ── انوع استایل ───────────────────────────────────────────────────────────────────────
    public enum Style {
        /**
         * DEFAULT has no case of its own in renderButtonContents and is coloured by the default
         * branch of both switches.
         */
        DEFAULT, PRIMARY, DANGER, SUCCESS, WARNING, MUTED
    }

    /**
     * Buttons made with the plain constructor keep this default until setStyle or Builder.build
     * replaces it.
     */
    private Style style = Style.DEFAULT;

    public ModernButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        // Position, size, label and callback are forwarded unchanged, and the inherited
        // field_40754 fills the last superclass argument.
        super(x, y, width, height, message, onPress, field_40754);
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Returns this so the call can be chained, as Builder.build does right after construction.
     */
    public ModernButton setStyle(Style s) {
        this.style = s;
        return this;
    }

    @Override
    protected void method_75752(class_332 gfx, int mouseX, int mouseY, float delta) {
        // Replaces the superclass drawing entirely, so what appears on screen is only the fills
        // and text from renderButtonContents.
        renderButtonContents(gfx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25306(class_11907 input) {
    // The callback receives this instance as its argument, which lets callers cast it back to
    // ModernButton, and a null callback is skipped rather than invoked.
    if (this.field_22767 != null) this.field_22767.onPress(this);
}

    // ── PressAction ───────────────────────────────────────────────────────

    /** کلیک برنامه‌ای — از PressAction callback استفاده می‌کند */
    public void onPress() {
    // Same body as method_25306 but takes no input object, so code can fire the button without a
    // real event.
    if (this.field_22767 != null) this.field_22767.onPress(this);
}

    /** صدای کلیک را پخش می‌کند و سپس onPress را فراخوانی می‌کند */
    public void triggerClick() {
    // Any failure while fetching the client or playing the sound is swallowed, so onPress still
    // runs afterwards.
    try {
        this.method_25354(class_310.method_1551().method_1483());
    } catch (Throwable ignored) {}
    onPress();
}

    // ── رندر دکمه ──────────────────────────────────────────────────────────────────────────

    private void renderButtonContents(Object gfxOrContext, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int w = method_25368();
        int h = method_25364();
        // Hover colours need the button to be enabled as well as under the mouse.
        boolean hovered = method_25367() && field_22763;
        // رنگهای استایل بر اساس enum
        int bgCol, borderCol, textCol;

        // The disabled check comes first, so a disabled button under the mouse still gets these
        // colours.
        if (!field_22763) {
            // غیرفعال
            bgCol = 0x6614141E;
            borderCol = 0xFF252535;
            textCol = 0xFF666677;
        } else if (hovered) {
            // hover
            switch (style) {
                // Hovered backgrounds start with the byte 0xEE where the normal branch uses 0xCC,
                // and every style except MUTED switches to white text.
                case PRIMARY -> {
                    bgCol = 0xEE1E40AF;
                    borderCol = 0xFF60A5FA;
                    textCol = 0xFFFFFFFF;
                }
                case DANGER -> {
                    bgCol = 0xEE7F1D1D;
                    borderCol = 0xFFF87171;
                    textCol = 0xFFFFFFFF;
                }
                case SUCCESS -> {
                    bgCol = 0xEE065F46;
                    borderCol = 0xFF34D399;
                    textCol = 0xFFFFFFFF;
                }
                case WARNING -> {
                    bgCol = 0xEE78350F;
                    borderCol = 0xFFFBBF24;
                    textCol = 0xFFFFFFFF;
                }
                case MUTED -> {
                    bgCol = 0xEE222230;
                    borderCol = 0xFF64748B;
                    textCol = 0xFFE2E8F0;
                }
                default -> {
                    bgCol = 0xEE2A2A40;
                    borderCol = 0xFF60A5FA;
                    textCol = 0xFFFFFFFF;
                }
            }
        } else {
            // عادی
            switch (style) {
                case PRIMARY -> {
                    bgCol = 0xCC1E3A8A;
                    borderCol = 0xFF3B82F6;
                    textCol = 0xFF93C5FD;
                }
                case DANGER -> {
                    bgCol = 0xCC450A0A;
                    borderCol = 0xFFEF4444;
                    textCol = 0xFFFF8888;
                }
                case SUCCESS -> {
                    bgCol = 0xCC064E3B;
                    borderCol = 0xFF10B981;
                    textCol = 0xFFA7F3D0;
                }
                case WARNING -> {
                    bgCol = 0xCC451A03;
                    borderCol = 0xFFF59E0B;
                    textCol = 0xFFFDE68A;
                }
                case MUTED -> {
                    bgCol = 0xCC14141E;
                    borderCol = 0xFF334155;
                    textCol = 0xFF94A3B8;
                }
                default -> {
                    bgCol = 0xCC181824;
                    borderCol = 0xFF3A3A52;
                    textCol = 0xFFE2E8F0;
                }
            }
        }

        // The background covers the whole box, and the four border strips are then painted over
        // its edges.
        CompatRenderer.fill(gfxOrContext, x, y, x + w, y + h, bgCol);
        // حاشیه ۱px
        CompatRenderer.fill(gfxOrContext, x, y, x + w, y + 1, borderCol);
        CompatRenderer.fill(gfxOrContext, x, y + h - 1, x + w, y + h, borderCol);
        // The side strips run from y+1 to y+h-1, so the corner pixels already painted by the top
        // and bottom strips are not drawn twice.
        CompatRenderer.fill(gfxOrContext, x, y + 1, x + 1, y + h - 1, borderCol);
        CompatRenderer.fill(gfxOrContext, x + w - 1, y + 1, x + w, y + h - 1, borderCol);

        // متن
        class_327 font = class_310.method_1551().field_1772;
        class_2561 msg = method_25369();
        int textW = font.method_27525(msg);
        // Text is placed as if it were 8 pixels tall, so for h=20 it starts at y+6.
        int ty = y + (h - 8) / 2;
        // Trimming needs the text to be wider than w-2 and the button to be wider than 12. For
        // example, w=60 with text width 70 trims to 56. A 10-pixel button takes the else branch
        // and draws the full text from x+2.
        if (textW > w - 2 && w > 12) {
            class_5348 trimmed = font.method_1714(msg, w - 4);
            // A class_332 context draws the trimmed value directly. Any other context gets a new
            // literal built from the trimmed string's plain text. Either way the text is
            // left-aligned at x+2, not centred.
            if (gfxOrContext instanceof class_332 gfx) {
                class_5481 fcs = class_2477.method_10517().method_30934(trimmed);
                gfx.method_51430(font, fcs, x + 2, ty, textCol, false);
            } else {
                CompatRenderer.text(gfxOrContext, font, class_2561.method_43470(trimmed.getString()), x + 2, ty, textCol);
            }
        } else {
            // The text is centred but kept at least 2 pixels from the left edge, so w=150 with
            // text width 50 starts at x+50.
            int tx = x + Math.max(2, (w - textW) / 2);
            CompatRenderer.text(gfxOrContext, font, msg, tx, ty, textCol);
        }
    }

    // ── Static Builder ──────────────────────────────────────────────────────────────────────────

    public static Builder create(class_2561 message, class_4185.class_4241 onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Collects position, size and style before construction, with defaults of (0,0), 150 by 20 and
     * DEFAULT. build can be called repeatedly to produce separate buttons with the same settings.
     */
    public static class Builder {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private int x = 0, y = 0, width = 150, height = 20;
        private Style style = Style.DEFAULT;

        public Builder(class_2561 message, class_4185.class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int w, int h) {
            this.width = w;
            this.height = h;
            return this;
        }

        /**
         * Sets all four values at once, and a later pos or size call overrides part of them.
         */
        public Builder bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.width = w;
            this.height = h;
            return this;
        }

        public Builder style(Style s) {
            this.style = s;
            return this;
        }

        public ModernButton build() {
            ModernButton btn = new ModernButton(x, y, width, height, message, onPress);
            // Style is applied after construction because the constructor takes no style argument.
            btn.setStyle(style);
            return btn;
        }
    }
}
