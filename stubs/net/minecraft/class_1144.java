package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft (client): class_1144, the sound manager; it keeps what was played instead of playing it. */
public class class_1144 {
    private final List<class_1109> played = new ArrayList<>();

    public void method_4873(class_1109 sound) {
        played.add(sound);
    }

    public List<class_1109> played() {
        return played;
    }
}
