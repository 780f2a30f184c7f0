package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft (client): class_746, the local player. It prints and keeps each message shown to it. */
public class class_746 {
    private final String name;
    private final List<String> messages = new ArrayList<>();

    public class_746(String name) {
        this.name = name;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
        System.out.println("[to player] " + class_124.method_539(message.getString()));
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public String method_5820() {
        return name;
    }

    public List<String> messages() {
        return messages;
    }
}
