package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

/** Stand-in for Fabric API: keeps the registered key bindings, so the host can press them by key code. */
public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** Presses every binding on that key; false when none is. */
    public static boolean pressKey(int keyCode) {
        boolean any = false;
        for (class_304 binding : BINDINGS) {
            if (binding.keyCode() == keyCode) {
                binding.press();
                any = true;
            }
        }
        return any;
    }

    public static List<class_304> bindings() {
        return BINDINGS;
    }
}
