package net.minecraft;

/**
 * Stand-in for Minecraft (client): class_327, the text renderer. Every character is CHAR_WIDTH
 * pixels wide and a line is 8 high; § codes take no room.
 */
public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String text, int width) {
        return cut(text, width);
    }

    public class_5348 method_1714(class_5348 text, int width) {
        String trimmed = cut(text.getString(), width);
        return () -> trimmed;
    }

    private static int visibleLength(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) i++;
            else count++;
        }
        return count;
    }

    /** The longest start of the text, codes kept, whose visible characters fit in the width. */
    private static String cut(String text, int width) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            if (used + CHAR_WIDTH > width) return text.substring(0, i);
            used += CHAR_WIDTH;
        }
        return text;
    }
}
