package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Minecraft (client): class_310, the client. It holds the player, the network
 * handler, the server entry, the HUD, the open screen, the text renderer and the window's scaled
 * size. setConnection, runTasks and the window size are the host's side.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;

    private final int windowWidth;
    private final int windowHeight;
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_1144 soundManager = new class_1144();
    private class_634 networkHandler;
    private class_642 serverEntry;
    private boolean localWorld;

    public class_310(int windowWidth, int windowHeight) {
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public boolean method_1542() {
        return localWorld;
    }

    public boolean method_1496() {
        return localWorld;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public boolean method_18854() {
        return Thread.currentThread() == clientThread;
    }

    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else synchronized (tasks) { tasks.add(task); }
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, windowWidth, windowHeight);
    }

    /** Joins a server (entry given), plays a local world (localWorld) or, with nulls, leaves. */
    public void setConnection(class_746 player, class_634 handler, class_642 entry, boolean localWorld) {
        this.field_1724 = player;
        this.networkHandler = handler;
        this.serverEntry = entry;
        this.localWorld = localWorld;
    }

    /** Runs the tasks other threads handed to execute. */
    public void runTasks() {
        Runnable task;
        while ((task = pollTask()) != null) task.run();
    }

    private Runnable pollTask() {
        synchronized (tasks) {
            return tasks.poll();
        }
    }
}
