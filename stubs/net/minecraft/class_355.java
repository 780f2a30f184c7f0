package net.minecraft;

/**
 * Stand-in for Minecraft (client): class_355, the player-list HUD. It has no static comparator,
 * so the mod falls back to its own tab order.
 */
public class class_355 {
    /** The name shown for an entry: its display name, else its name as its team decorates it. */
    public class_2561 method_1918(class_640 entry) {
        if (entry.method_2971() != null) return entry.method_2971();
        return class_268.method_1142(entry.method_2955(), class_2561.method_43470(entry.method_2966().name()));
    }
}
