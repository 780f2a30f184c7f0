package net.minecraft;

/** Stand-in for Minecraft (client): class_268, a scoreboard team with a name and a prefix. */
public class class_268 {
    private final String name;
    private final String prefix;

    public class_268(String name, String prefix) {
        this.name = name;
        this.prefix = prefix;
    }

    public String method_1197() {
        return name;
    }

    /** The name as the team shows it: its prefix, then the name. Without a team, the name alone. */
    public static class_5250 method_1142(class_268 team, class_2561 name) {
        class_5250 decorated = class_2561.method_43470(team != null ? team.prefix : "");
        return decorated.method_10852(name);
    }
}
