package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft (client): class_342, a one-line text field. It takes typed characters
 * and Backspace (259) while focused, cuts its text to its max length and tells its change
 * listener each time the text changes.
 */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changeListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_47404(class_2561 newPlaceholder) {
        this.placeholder = newPlaceholder;
    }

    public void method_1880(int length) {
        this.maxLength = length;
        method_1852(text);
    }

    public void method_1852(String newText) {
        String cut = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
        if (cut.equals(text)) return;
        text = cut;
        if (changeListener != null) changeListener.accept(text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> listener) {
        this.changeListener = listener;
    }

    @Override
    public boolean keyPressed(class_11908 key) {
        // Only Backspace at the end of the text is handled; Minecraft's field also keeps a cursor
        // and handles Delete, the arrows and the clipboard.
        if (!method_25370() || key.comp_4795() != KEY_BACKSPACE || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public boolean charTyped(char c) {
        // Any character from space up is taken here, § and DEL included, while Minecraft refuses
        // both.
        if (!method_25370() || c < ' ') return false;
        method_1852(text + c);
        return true;
    }

    @Override
    void drawContents(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        context.method_25294(x, y, x + w, y + h, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);
        boolean empty = text.isEmpty() && placeholder != null;
        String shown = font.method_27523(empty ? placeholder.getString() : text + (method_25370() ? "_" : ""), w - 8);
        context.method_51439(font, class_2561.method_43470(shown), x + 4, y + (h - 8) / 2, empty ? 0xFF707070 : 0xFFE0E0E0, false);
    }
}
