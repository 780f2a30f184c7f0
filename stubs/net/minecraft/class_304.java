package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Minecraft (client): class_304, a key binding. Each press is counted and
 * method_1436 takes one a call. press, keyCode, id and category are the host's side.
 */
public class class_304 {
    private final String id;
    private final int keyCode;
    private final class_11900 category;
    private int presses;

    public class_304(String id, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.id = id;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public void press() {
        presses++;
    }

    public int keyCode() {
        return keyCode;
    }

    public String id() {
        return id;
    }

    public class_11900 category() {
        return category;
    }

    /** A key category, named by an identifier; method_74698 registers one and refuses a second of the same name. */
    public static final class class_11900 {
        private static final Set<class_2960> REGISTERED = new HashSet<>();
        public static final class_11900 field_62556 = method_74698(class_2960.method_60655("minecraft", "misc"));

        private final class_2960 id;

        public class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            synchronized (REGISTERED) {
                if (!REGISTERED.add(id)) throw new IllegalArgumentException("Key category already registered: " + id);
            }
            return new class_11900(id);
        }

        public class_2960 id() {
            return id;
        }
    }
}
