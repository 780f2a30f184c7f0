package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft (client): class_634, the play network handler. It keeps the server
 * entry, the connection and the tab list, and prints and keeps each command and chat line sent
 * (commands with their slash).
 */
public class class_634 {
    private final class_642 serverEntry;
    private final class_2535 connection;
    private final Map<String, class_640> tabList = new LinkedHashMap<>();
    private final List<String> sent = new ArrayList<>();

    public class_634(class_642 serverEntry, class_2535 connection) {
        this.serverEntry = serverEntry;
        this.connection = connection;
    }

    public void method_45729(String message) {
        sent.add(message);
        System.out.println("[sent chat] " + message);
    }

    public void method_45730(String command) {
        sent.add("/" + command);
        System.out.println("[sent command] /" + command);
    }

    public Collection<class_640> method_2880() {
        return tabList.values();
    }

    public class_642 method_45734() {
        return serverEntry;
    }

    public class_2535 method_48296() {
        return connection;
    }

    /** A player joins the tab list, or replaces its entry of the same name. */
    public void addPlayer(class_640 entry) {
        tabList.put(entry.method_2966().name(), entry);
    }

    public List<String> sent() {
        return sent;
    }
}
