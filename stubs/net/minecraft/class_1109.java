package net.minecraft;

/** Stand-in for Minecraft (client): class_1109, a sound to be played at a pitch. */
public final class class_1109 {
    private final class_3417 sound;
    private final float pitch;

    private class_1109(class_3417 sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    public static class_1109 method_47978(class_3417 sound, float pitch) {
        return new class_1109(sound, pitch);
    }

    @Override
    public String toString() {
        return sound + " at pitch " + pitch;
    }
}
