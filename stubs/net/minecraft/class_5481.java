package net.minecraft;

/** Stand-in for Minecraft (client): class_5481, text laid out for drawing. */
public final class class_5481 {
    final String text;

    class_5481(String text) {
        this.text = text;
    }
}
