package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft (client): class_332, the draw context. It paints fills and text onto a
 * picture the size of the window, so that what a screen shows can be saved, and keeps each piece
 * of text it drew (texts), so that the host can tell what the screen says.
 */
public class class_332 {
    private static final int[] CODE_COLOURS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final Graphics2D g;
    private final List<String> texts = new ArrayList<>();

    public class_332(BufferedImage image) {
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Both draw methods here ignore the shadow flag, while Minecraft draws a dark shadow under the
     * text when it is true.
     */
    public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
        drawTree(font, text, x, y, argb);
    }

    public void method_51430(class_327 font, class_5481 text, int x, int y, int argb, boolean shadow) {
        drawString(font, text.text, x, y, argb);
    }

    public List<String> texts() {
        return texts;
    }

    private int drawTree(class_327 font, class_2561 text, int x, int y, int argb) {
        Integer styleColour = text.method_10866() != null ? text.method_10866().color : null;
        int colour = styleColour != null ? (argb & 0xFF000000) | styleColour : argb;
        if (text instanceof class_5250 mutable) {
            x = drawString(font, mutable.content(), x, y, colour);
            for (class_2561 sibling : text.method_10855()) x = drawTree(font, sibling, x, y, colour);
            return x;
        }
        return drawString(font, text.getString(), x, y, colour);
    }

    /** Draws the text, switching colour at each § code; returns where the next text starts. */
    private int drawString(class_327 font, String text, int x, int y, int argb) {
        int colour = argb;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only colour codes and §r change anything here; style codes such as §l or §o are
            // dropped with no effect, whereas Minecraft applies bold, italic and the other styles.
            if (c == '\u00A7' && i + 1 < text.length()) {
                x = paint(font, run, x, y, colour);
                int code = Character.digit(text.charAt(++i), 16);
                if (code >= 0) colour = (argb & 0xFF000000) | CODE_COLOURS[code];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') colour = argb;
            } else {
                run.append(c);
            }
        }
        return paint(font, run, x, y, colour);
    }

    private int paint(class_327 font, StringBuilder run, int x, int y, int argb) {
        if (run.length() == 0) return x;
        g.setColor(new Color(argb, (argb >>> 24) != 0));
        g.drawString(run.toString(), x, y + 8);
        texts.add(run.toString());
        int width = font.method_1727(run.toString());
        run.setLength(0);
        return x + width;
    }
}
