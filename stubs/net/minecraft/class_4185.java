package net.minecraft;

/** Stand-in for Minecraft (client): class_4185, a button that runs its press action when clicked. */
public class class_4185 extends class_339 {
    /** The default narration; the stand-in narrates nothing. */
    protected static final Object field_40754 = new Object();

    protected final class_4241 field_22767;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, Object narration) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    public void method_25306(class_11907 input) {
        field_22767.onPress(this);
    }

    /**
     * A button here is pressed only by a click, never by Enter or Space, which press a focused
     * Minecraft button.
     */
    @Override
    public void onClick(class_11909 click) {
        method_25306(click);
    }

    @Override
    final void drawContents(class_332 context, int mouseX, int mouseY, float delta) {
        method_75752(context, mouseX, mouseY, delta);
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0xFF555555);
        context.method_51439(class_310.method_1551().field_1772, method_25369(), method_46426() + 2, method_46427() + (method_25364() - 8) / 2, 0xFFFFFFFF, false);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
