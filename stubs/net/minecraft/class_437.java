package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft (client): class_437, a screen. It holds its children; a click goes to
 * the child under the mouse, which takes the focus; keys and typed characters go to the focused
 * child; Escape closes the screen where method_25422 allows; render draws the children.
 */
public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;

    private final class_2561 title;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** What the client does when it shows the screen: hand it the client and the size, then build it. */
    void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    public void method_25395(class_364 element) {
        if (focused instanceof class_339 old) old.setFocused(false);
        focused = element;
        if (element instanceof class_339 widget) widget.setFocused(true);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_364 child : new ArrayList<>(children)) {
            if (child instanceof class_339 widget) widget.draw(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child instanceof class_339 widget && widget.method_25405(click.comp_4798(), click.comp_4799())) {
                method_25395(widget);
                widget.onClick(click);
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return focused instanceof class_339 widget && widget.keyPressed(key);
    }

    public boolean charTyped(char c) {
        return focused instanceof class_339 widget && widget.charTyped(c);
    }

    public boolean method_25422() {
        return true;
    }

    public boolean method_25421() {
        return true;
    }

    @Override
    public String toString() {
        return title.getString();
    }
}
