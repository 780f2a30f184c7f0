package net.minecraft;

/**
 * Stand-in for Minecraft (client): class_339, what buttons and text fields share: bounds, a label,
 * the active, visible, hovered and focused flags. draw, onClick, keyPressed and charTyped are the
 * stand-in screen's way to hand a widget its frame and its input.
 */
public abstract class class_339 implements class_364, class_4068, class_6379 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    /**
     * Position and size are fixed when the widget is built, unlike Minecraft, where a widget can
     * be moved and resized later.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public boolean method_25367() {
        return hovered;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 newMessage) {
        this.message = newMessage;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25354(class_1144 soundManager) {
        soundManager.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    public boolean method_25370() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void draw(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        drawContents(context, mouseX, mouseY, delta);
    }

    abstract void drawContents(class_332 context, int mouseX, int mouseY, float delta);

    public void onClick(class_11909 click) {
    }

    public boolean keyPressed(class_11908 key) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }
}
