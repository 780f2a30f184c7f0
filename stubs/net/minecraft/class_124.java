package net.minecraft;

import java.util.regex.Pattern;

/** Stand-in for Minecraft (client): class_124, the chat formattings; only the two colours the mod uses. */
public enum class_124 {
    field_1060(0x55FF55),
    field_1061(0xFF5555);

    private static final Pattern CODES = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");

    final int color;

    class_124(int color) {
        this.color = color;
    }

    /** Removes § formatting codes. */
    public static String method_539(String text) {
        return text == null ? null : CODES.matcher(text).replaceAll("");
    }
}
