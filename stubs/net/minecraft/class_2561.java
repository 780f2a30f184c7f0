package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft (client): class_2561, a text component. A translatable text reads as its
 * key, since the stand-in loads no language files.
 */
public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    class_2583 method_10866();

    List<class_2561> method_10855();
}
