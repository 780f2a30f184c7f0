package net.minecraft;

/** Stand-in for Minecraft (client): class_3417, the sound events; only the button click. */
public final class class_3417 {
    public static final class_3417 field_15015 = new class_3417("ui.button.click");

    private final String id;

    private class_3417(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
