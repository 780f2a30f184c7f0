package net.minecraft;

/** Stand-in for Minecraft (client): class_2477, the language; here it only lays text out for drawing. */
public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    public static class_2477 method_10517() {
        return INSTANCE;
    }

    public class_5481 method_30934(class_5348 text) {
        return new class_5481(text.getString());
    }
}
