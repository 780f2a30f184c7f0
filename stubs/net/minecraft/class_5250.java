package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/** Stand-in for Minecraft (client): class_5250, a text component that can be changed: its own content, a style and siblings. */
public class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style = class_2583.EMPTY;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content) {
        this.content = content;
    }

    String content() {
        return content;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Only the colour of the formatting is kept here; Minecraft also applies bold, italic and the
     * other styles.
     */
    public class_5250 method_27692(class_124 formatting) {
        style = style.withColor(formatting.color);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
