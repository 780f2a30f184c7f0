package net.minecraft;

/** Stand-in for Minecraft (client): class_2583, the style of a text: a colour and a font. Immutable. */
public final class class_2583 {
    static final class_2583 EMPTY = new class_2583(null, null);

    final Integer color;
    private final class_11719 font;

    private class_2583(Integer color, class_11719 font) {
        this.color = color;
        this.font = font;
    }

    class_2583 withColor(Integer newColor) {
        return new class_2583(newColor, font);
    }

    public class_2583 method_27704(class_11719 newFont) {
        return new class_2583(color, newFont);
    }

    public class_11719 method_27708() {
        return font;
    }
}
