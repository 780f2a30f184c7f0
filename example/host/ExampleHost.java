/*
 * Drives the game client from text commands, so the mod can be used and checked without a game
 * window. main builds one host, loadMods creates and runs every client entrypoint listed in each
 * fabric.mod.json on the classpath, and then each input line goes through run. run sends the
 * command word to the client, the open screen, the key bindings or the Fabric event invokers. Each
 * command that returns normally then fires the end-tick event, runs queued client tasks and
 * renders a frame. The pointer position is shared state: click and scroll set it, and render
 * passes it to the screen.
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;

/**
 * The example: it does the host's part (Minecraft with Fabric Loader) on the stand-ins in stubs/.
 * It loads the mods named by fabric.mod.json on the classpath, then acts each line of standard
 * input on the client and ends the tick. Not part of the mod's jar.
 *
 * Settings (system properties): window.width, window.height (960x540 scaled), player.name
 * (Admin), configDir (config/).
 */
public class ExampleHost {
    /**
     * Public so callers can read the client's fields after a command, as the tests do.
     */
    public final class_310 client;
    private final String playerName;
    /**
     * The one image that every render reuses; each render repaints it from the background up.
     */
    private final BufferedImage frame;
    /**
     * The draw context of the latest render, kept so shownText can return what that frame drew;
     * null until the first render.
     */
    private class_332 lastFrame;
    /**
     * Last pointer position, set by click and scroll and passed to the screen on every render; -1
     * until the first pointer command.
     */
    private int mouseX = -1;
    private int mouseY = -1;

    /** A new game: no listeners or key bindings are left from an earlier one. */
    public ExampleHost(int width, int height, String playerName) {
        // Listener lists and key bindings are static, so without this a second host in the same
        // JVM would keep the earlier mods' listeners and bindings.
        Event.clearAll();
        KeyBindingHelper.bindings().clear();
        this.client = new class_310(width, height);
        this.playerName = playerName;
        this.frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public static void main(String[] args) throws Exception {
        // Integer.getInteger falls back to the default when the property is unset or not a number.
        ExampleHost host = new ExampleHost(Integer.getInteger("window.width", 960),
                Integer.getInteger("window.height", 540), System.getProperty("player.name", "Admin"));
        host.loadMods();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            // Blank lines and lines starting with # are skipped, so an input script can hold
            // comments; each other line is echoed with "$ " so the output reads as a transcript.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("$ " + line);
            // An exception from a command, such as "key abc" failing parseInt, leaves main and
            // ends the loop.
            host.run(line);
        }
    }

    /** What Fabric Loader does: reads each fabric.mod.json and runs its client entrypoints. */
    public void loadMods() throws Exception {
        // getResources yields every fabric.mod.json the class loader can see, so several mods can
        // load, in the loader's order.
        for (var url : java.util.Collections.list(ExampleHost.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream stream = url.openStream(); Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                // A mod with no entrypoints object or no client list is skipped rather than
                // failing.
                if (entrypoints == null || !entrypoints.has("client")) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                    // An entry is either a class-name string or an object whose value field holds
                    // the class name.
                    String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    // The class needs a no-argument constructor and must implement
                    // ClientModInitializer; otherwise reflection or the cast throws and no later
                    // entry is loaded.
                    ClientModInitializer init = (ClientModInitializer) Class.forName(className).getDeclaredConstructor().newInstance();
                    init.onInitializeClient();
                }
            }
        }
    }

    /** Acts one line of input, then ends the tick: the mod's tick listeners, queued tasks, a frame. */
    public void run(String line) throws IOException {
        // Only the first word is split off, so rest keeps its inner spaces: "type hello team"
        // gives rest "hello team".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        // The screen is read before the command runs, so key and scroll act on the screen that was
        // open when the line arrived.
        class_437 screen = client.field_1755;
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "connect" -> connect(rest);
            // Singleplayer joins with no server entry and no address, with the local-world flag
            // set.
            case "singleplayer" -> join(new class_634(null, new class_2535(null)), null, true);
            case "disconnect" -> {
                // The disconnect event fires only while a connection exists, and before the
                // connection is cleared, so listeners can still see the handler.
                if (client.method_1562() != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
                client.method_1507(null);
                client.setConnection(null, null, null, false);
            }
            case "player" -> {
                String[] parts = rest.split("\\s+", 2);
                // The UUID comes from nameUUIDFromBytes on "OfflinePlayer:" plus the name, so the
                // same name always gets the same UUID; an optional second word becomes the display
                // text.
                if (client.method_1562() == null) System.out.println("(not connected)");
                else client.method_1562().addPlayer(new class_640(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + parts[0]).getBytes(StandardCharsets.UTF_8)), parts[0]),
                        parts.length > 1 ? class_2561.method_43470(parts[1]) : null, null));
            }
            case "key" -> {
                // With a screen open the key code goes to that screen; otherwise it goes to the
                // key bindings, so "key 79" with no screen presses the binding on code 79.
                int code = Integer.parseInt(rest.trim());
                if (screen != null) screen.method_25404(new class_11908(code));
                else KeyBindingHelper.pressKey(code);
            }
            case "type" -> {
                // The screen is read again for each character, so if one character closes the
                // screen, the rest are dropped.
                for (char c : rest.toCharArray()) if (client.field_1755 != null) client.field_1755.charTyped(c);
            }
            case "click" -> click(rest);
            case "scroll" -> {
                // Expects "x y amount"; the pointer moves even with no screen open, and fewer than
                // three numbers throws.
                String[] p = rest.split("\\s+");
                mouseX = Integer.parseInt(p[0]);
                mouseY = Integer.parseInt(p[1]);
                if (screen != null) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(p[2]));
            }
            // "chat" arrives as a game message and "say" as a player chat message, each through
            // the invoker the mod's listeners are registered on.
            case "chat" -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(rest), false);
            case "say" -> ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(class_2561.method_43470(rest), null, null, null, Instant.now());
            case "screen" -> System.out.print(describeScreen());
            case "shot" -> {
                // Renders first, so the PNG holds the state after the commands so far.
                render();
                ImageIO.write(frame, "png", new File(rest.trim()));
                System.out.println("(saved " + rest.trim() + ")");
            }
            default -> System.out.println("(unknown command: " + words[0] + ")");
        }
        // Every command, an unknown one included, ends the tick: tick listeners run before queued
        // tasks, and the frame is drawn last, so shownText shows the state after both.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
        render();
    }

    private void connect(String address) {
        String host = address;
        // The port stays 25565 unless digits follow the last colon.
        int port = 25565;
        int colon = address.lastIndexOf(':');
        // "play.example:25566" gives host play.example and port 25566; "play.example" keeps the
        // whole string as the host; colon > 0 keeps a leading colon from leaving an empty host.
        if (colon > 0 && address.substring(colon + 1).matches("\\d+")) {
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
        // The server entry keeps the address as typed, port included.
        class_642 entry = new class_642(address);
        // createUnresolved makes no DNS lookup, so any host name works offline.
        join(new class_634(entry, new class_2535(InetSocketAddress.createUnresolved(host, port))), entry, false);
    }

    private void join(class_634 handler, class_642 entry, boolean localWorld) {
        // Each join makes a new player named playerName, and the connection is set before the join
        // event fires, so listeners can read it from the client.
        client.setConnection(new class_746(playerName), handler, entry, localWorld);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, client);
    }

    /** "x y" clicks that point; other words click the first visible widget whose label or text holds them. */
    private void click(String what) {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("(no screen open)");
            return;
        }
        // Exactly two all-digit words are a point, so "click 830 34" clicks there, while "click
        // Next Page" searches for a widget.
        String[] p = what.trim().split("\\s+");
        if (p.length == 2 && p[0].matches("\\d+") && p[1].matches("\\d+")) {
            mouseX = Integer.parseInt(p[0]);
            mouseY = Integer.parseInt(p[1]);
        } else {
            class_339 target = findWidget(what);
            if (target == null) {
                System.out.println("(no widget: " + what + ")");
                return;
            }
            // Clicks the widget's centre: a widget at x=100 with width 80 is clicked at x=140.
            mouseX = target.method_46426() + target.method_25368() / 2;
            mouseY = target.method_46427() + target.method_25364() / 2;
        }
        // The point stays in mouseX and mouseY, so the next render shows hover at the clicked
        // place.
        screen.method_25402(new class_11909(mouseX, mouseY, 0), false);
    }

    /**
     * Matches case-insensitively as a substring of the label, in the screen's child order, among
     * widgets with field_22764 set; the first match wins, so a short query can hit an earlier
     * widget, and an empty query matches the first one.
     */
    public class_339 findWidget(String words) {
        String wanted = words.trim().toLowerCase(Locale.ROOT);
        for (class_339 widget : widgets()) {
            if (widget.field_22764 && label(widget).toLowerCase(Locale.ROOT).contains(wanted)) return widget;
        }
        return null;
    }

    /**
     * A new list on each call; children that are not class_339 are left out, and it is empty with
     * no screen open.
     */
    public List<class_339> widgets() {
        List<class_339> widgets = new ArrayList<>();
        if (client.field_1755 != null) {
            for (Object child : client.field_1755.method_25396()) if (child instanceof class_339 widget) widgets.add(widget);
        }
        return widgets;
    }

    private static String label(class_339 widget) {
        String label = class_124.method_539(widget.method_25369().getString());
        // For a class_342 the label gets " = " and its method_1882 text, so a query such as
        // "StaffChat = " finds that field and can also match what was typed in it.
        return widget instanceof class_342 field ? label + " = " + field.method_1882() : label;
    }

    public String describeScreen() {
        if (client.field_1755 == null) return "(no screen open)\n";
        // A header line with the screen's class name, then one line for each widget: its kind, its
        // label padded to 50, its position and size, and inactive or focused flags.
        StringBuilder out = new StringBuilder("screen " + client.field_1755.getClass().getSimpleName() + "\n");
        for (class_339 widget : widgets()) {
            out.append(String.format("  %-6s %-50s x=%d y=%d w=%d h=%d%s%s%n", widget instanceof class_342 ? "field" : "button",
                    label(widget), widget.method_46426(), widget.method_46427(), widget.method_25368(), widget.method_25364(),
                    widget.field_22763 ? "" : " inactive", widget.method_25370() ? " focused" : ""));
        }
        return out.toString();
    }

    /** Draws the open screen into the frame, as the game does every frame. */
    public BufferedImage render() {
        // The frame is filled with a flat background first, so nothing from an earlier frame stays
        // visible; the graphics are disposed before the draw context takes the image.
        java.awt.Graphics2D g = frame.createGraphics();
        g.setColor(new java.awt.Color(0x3A4A5A));
        g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        g.dispose();
        // A fresh draw context on each render, so lastFrame holds only this frame's text.
        lastFrame = new class_332(frame);
        if (client.field_1755 != null) client.field_1755.method_25394(lastFrame, mouseX, mouseY, 0f);
        return frame;
    }

    /** The text drawn in the last frame, a piece a line. */
    public String shownText() {
        // Empty before the first render; otherwise each drawn piece on its own line, so tests can
        // match a whole line such as a lone badge "1".
        return lastFrame == null ? "" : String.join("\n", lastFrame.texts());
    }
}
