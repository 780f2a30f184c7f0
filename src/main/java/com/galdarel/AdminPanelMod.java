/*
 * Decides whether the client is connected to one particular remote server and, only there, opens
 * the admin panel screen on a key press and passes incoming chat and game messages to
 * AdminStateManager. onInitializeClient sets everything up: it registers the key through
 * registerOpenPanelKey, polls that key on each client tick into handleOpenPanel, and hooks the
 * message and connection events. isCrimsonCubeServer is the shared gate for both the key path and
 * the message listeners. openScreen and sendClientMessage each try a chain of direct and
 * reflective calls and stop at the first one that does not throw. Both join and disconnect reset
 * the session vanish state held by AdminStateManager.
 */
package com.galdarel;

import com.galdarel.screen.AdminPanelScreen;
import com.galdarel.state.AdminStateManager;
import com.galdarel.util.ScreenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_642;

import org.lwjgl.glfw.GLFW;

public class AdminPanelMod implements ClientModInitializer {
    /**
     * Used with "main" as the arguments to class_2960.method_60655 each time registerOpenPanelKey
     * builds a category object.
     */
    public static final String MOD_ID = "adminpanel";
    /**
     * Compared case-insensitively with host names in isCrimsonCubeServer, either as an exact match
     * or as the parent of any subdomain.
     */
    public static final String TARGET_DOMAIN = "blockhaven.example";
    public static final String TARGET_SUBDOMAIN = "play." + TARGET_DOMAIN;

    /**
     * Set once by onInitializeClient and left null when every registration strategy fails, in
     * which case the tick listener never polls it.
     */
    private static class_304 openPanelKey;

    /**
     * Checks two sources in order: the address stored in the server data, then the live socket
     * address. For example, TARGET_SUBDOMAIN written in upper case with ":25565" appended is
     * trimmed, lowercased and cut at the first colon, which leaves TARGET_SUBDOMAIN and so
     * matches. "mc." plus TARGET_DOMAIN matches by suffix, but TARGET_DOMAIN with a letter in
     * front and no dot does not.
     */
    public static boolean isCrimsonCubeServer(class_310 client) {
        if (client == null) return false;

        try {
            // If method_1542 or method_1496 reports true, the answer is false at once; if either
            // call throws, the throw is ignored and checking goes on.
            if (client.method_1542()) return false;
            if (client.method_1496()) return false;
        } catch (Throwable ignored) {}

        try {
            class_642 serverData = client.method_1558();
            // When method_1558 gives nothing, the server data comes from method_45734 on
            // method_1562 instead. That call has its own guard, so a failure there still leaves
            // the socket check below.
            if (serverData == null && client.method_1562() != null) {
                try {
                    serverData = client.method_1562().method_45734();
                } catch (Throwable ignored) {}
            }

            if (serverData != null && serverData.field_3761 != null) {
                String cleanIp = serverData.field_3761.trim().toLowerCase(Locale.ROOT);
                if (cleanIp.contains(":")) {
                    cleanIp = cleanIp.substring(0, cleanIp.indexOf(':')).trim();
                }
                // A match here returns true. A stored address that does not match does not return
                // false; it falls through to the socket check.
                if (cleanIp.equals(TARGET_SUBDOMAIN) ||
                    cleanIp.equals(TARGET_DOMAIN) ||
                    cleanIp.endsWith("." + TARGET_DOMAIN)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {}

        try {
            // If any link in the chain is missing, or the address is not an InetSocketAddress, the
            // result is false.
            if (client.method_1562() == null || client.method_1562().method_48296() == null) return false;
            SocketAddress socketAddress = client.method_1562().method_48296().method_10755();
            if (!(socketAddress instanceof InetSocketAddress inet)) return false;

            // Both the host string and the host name are lowercased and cut at a colon, and a
            // match on either one is enough.
            String hostString = inet.getHostString() != null ? inet.getHostString().toLowerCase(Locale.ROOT) : "";
            String hostName = inet.getHostName() != null ? inet.getHostName().toLowerCase(Locale.ROOT) : "";

            if (hostString.contains(":")) hostString = hostString.substring(0, hostString.indexOf(':')).trim();
            if (hostName.contains(":")) hostName = hostName.substring(0, hostName.indexOf(':')).trim();

            return hostString.equals(TARGET_SUBDOMAIN) ||
                   hostString.equals(TARGET_DOMAIN) ||
                   hostString.endsWith("." + TARGET_DOMAIN) ||
                   hostName.equals(TARGET_SUBDOMAIN) ||
                   hostName.equals(TARGET_DOMAIN) ||
                   hostName.endsWith("." + TARGET_DOMAIN);
        } catch (Throwable ignored) {
            // Any exception in the socket chain counts as not being on the target server.
            return false;
        }
    }

    /**
     * Tries several ways of showing the screen in a fixed order and returns after the first invoke
     * that does not throw; if every way fails, the call does nothing and reports nothing.
     */
    public static void openScreen(class_310 client, Object screen) {
        if (client == null) return;

        Class<?> screenClass = ScreenHelper.getScreenClass();
        if (screenClass != null) {
            try {
                // Both named lookups need the exact parameter type from
                // ScreenHelper.getScreenClass, so they are skipped when it returns null.
                Method m = class_310.class.getMethod("setScreenAndShow", screenClass);
                m.invoke(client, screen);
                return;
            } catch (Throwable ignored) {}

            try {
                Method m = class_310.class.getMethod("setScreen", screenClass);
                m.invoke(client, screen);
                return;
            } catch (Throwable ignored) {}
        }

        // Scans every public method for one of three names with a single parameter, ignoring the
        // parameter type; an invoke with a mismatched argument just throws, and the scan moves on.
        for (Method m : class_310.class.getMethods()) {
            String name = m.getName();
            if ((name.equals("setScreenAndShow") || name.equals("setScreen") || name.equals("method_1507"))
                    && m.getParameterCount() == 1) {
                try {
                    m.invoke(client, screen);
                    return;
                } catch (Throwable ignored) {}
            }
        }

        try {
            // The last resort goes through the object in field_1705. Here the catch sits outside
            // the loop, so one failed invoke ends the whole attempt instead of trying the next
            // method.
            if (client.field_1705 != null) {
                for (Method m : client.field_1705.getClass().getMethods()) {
                    String name = m.getName();
                    if ((name.equals("setScreen") || name.equals("method_1507"))
                            && m.getParameterCount() == 1) {
                        m.invoke(client.field_1705, screen);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Follows the same first-success pattern as openScreen: method_7353 on field_1724, then
     * reflective displayClientMessage, then sendMessage, and finally addMessage on the chat object
     * from getChat on field_1705. If field_1724 is null, nothing is shown, even though the chat
     * route might work.
     */
    public static void sendClientMessage(class_310 client, class_2561 message) {
        if (client == null || client.field_1724 == null) return;

        // Catching NoSuchMethodError as well means a direct call that fails at link time still
        // lets the reflective fallbacks run.
        try {
            client.field_1724.method_7353(message, false);
            return;
        } catch (NoSuchMethodError | Exception ignored) {}

        try {
            Method m = client.field_1724.getClass().getMethod("displayClientMessage", class_2561.class, boolean.class);
            m.invoke(client.field_1724, message, false);
            return;
        } catch (Throwable ignored) {}

        try {
            Method m = client.field_1724.getClass().getMethod("sendMessage", class_2561.class);
            m.invoke(client.field_1724, message);
            return;
        } catch (Throwable ignored) {}

        try {
            if (client.field_1705 != null) {
                Method getChat = client.field_1705.getClass().getMethod("getChat");
                Object chat = getChat.invoke(client.field_1705);
                if (chat != null) {
                    Method addMsg = chat.getClass().getMethod("addMessage", class_2561.class);
                    addMsg.invoke(chat, message);
                }
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void onInitializeClient() {
        // The key is registered before the tick listener is added. The listener reads the field on
        // each tick, so a null result just disables the key.
        openPanelKey = registerOpenPanelKey();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            try {
                if (openPanelKey != null) {
                    // Each true result from method_1436 causes one handleOpenPanel call, so
                    // several presses buffered between ticks are each handled. Any throwable is
                    // swallowed so that one failure does not stop later ticks.
                    while (openPanelKey.method_1436()) {
                        handleOpenPanel(client);
                    }
                }
            } catch (Throwable t) {}
        });

        try {
            // The message is forwarded as plain text through getString, and only when
            // isCrimsonCubeServer holds at the moment it arrives.
            ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
                class_310 client = class_310.method_1551();
                if (isCrimsonCubeServer(client)) {
                    AdminStateManager.handleIncomingMessage(message.getString());
                }
            });
        } catch (Throwable ignored) {}

        try {
            // Player chat passes through the same gate and handler as game messages, so
            // AdminStateManager sees both streams.
            ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
                class_310 client = class_310.method_1551();
                if (isCrimsonCubeServer(client)) {
                    AdminStateManager.handleIncomingMessage(message.getString());
                }
            });
        } catch (Throwable ignored) {}

        try {
            // Resetting on disconnect and again on join keeps vanish state from one session out of
            // the next, even for a join that had no disconnect event before it.
            ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
                AdminStateManager.resetSessionVanish();
            });
        } catch (Throwable ignored) {}

        try {
            ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
                AdminStateManager.resetSessionVanish();
            });
        } catch (Throwable ignored) {}
    }

    /**
     * Needs a client, a field_1724 and a method_1562 connection; if any of them is null, the press
     * is dropped silently with no message.
     */
    private static void handleOpenPanel(class_310 client) {
        if (client == null) return;
        if (client.field_1724 == null) return;
        if (client.method_1562() == null) return;

        // On the target server the screen is built directly. On any other server the player gets a
        // red and yellow formatted notice instead.
        if (isCrimsonCubeServer(client)) {
            try {
                openScreen(client, new AdminPanelScreen());
            } catch (Throwable t) {
                // If building or opening the screen directly throws, the class is loaded by name
                // and created through its no-argument constructor; if that also fails, a stack
                // trace is printed and nothing more happens.
                try {
                    Class<?> screenClass = Class.forName("com.galdarel.screen.AdminPanelScreen");
                    Object screenInstance = screenClass.getDeclaredConstructor().newInstance();
                    openScreen(client, screenInstance);
                } catch (Throwable t2) {
                    t2.printStackTrace();
                }
            }
        } else {
            sendClientMessage(client, class_2561.method_43470("§c[AdminPanel] §eThis Admin Panel is exclusively locked to BlockHaven (Play.BlockHaven.example)"));
        }
    }

    /**
     * Returns the registered binding on the O key with translation key "key.adminpanel.open", or
     * null when every strategy throws. Each success returns at once, so only the first strategy
     * that works registers a key.
     */
    private static class_304 registerOpenPanelKey() {
        // Try several strategies to work across Minecraft/Fabric API variants:
        // 1) Look up KeyMapping.Category reflectively and obtain an instance via its static
        //    register(ResourceLocation) method, its constructor, or its MISC field
        // 2) Use the Category type directly
        // 3) Fall back to older constructors taking a String category, or none at all
        try {
            // Try to obtain Category class by name (named or intermediary)
            Class<?> categoryClass = null;
            try {
                categoryClass = Class.forName("net.minecraft.client.KeyMapping$Category");
            } catch (ClassNotFoundException ignored) {
                // Used only when the named class is absent; the intermediary name is mapped to its
                // runtime name before the class is loaded.
                try {
                    String mapped = FabricLoader.getInstance().getMappingResolver()
                        .mapClassName("intermediary", "net.minecraft.class_304$class_10336");
                    categoryClass = Class.forName(mapped);
                } catch (Throwable ignored2) {}
            }

            // If neither lookup finds the class, or no category object is produced below, control
            // leaves this block without registering anything and moves on to the direct-access
            // attempt.
            if (categoryClass != null) {
                Object categoryObj = null;
                // try static register method
                try {
                    Method regMethod = categoryClass.getMethod("register", class_2960.class);
                    categoryObj = regMethod.invoke(null, class_2960.method_60655(MOD_ID, "main"));
                } catch (Throwable ignored) {
                    // try constructor new Category(ResourceLocation)
                    try {
                        Constructor<?> ctorCat = categoryClass.getConstructor(class_2960.class);
                        categoryObj = ctorCat.newInstance(class_2960.method_60655(MOD_ID, "main"));
                    } catch (Throwable ignored2) {
                        // try MISC field if present
                        try {
                            categoryObj = categoryClass.getField("MISC").get(null);
                        } catch (Throwable ignored3) {}
                    }
                }

                if (categoryObj != null) {
                    // Now find KeyMapping constructor that accepts Category
                    try {
                        // If the four-argument constructor is missing, the three-argument one is
                        // tried. If that one is missing too, its exception reaches the outer catch
                        // and the direct-access attempt runs next.
                        Constructor<class_304> kmCtor = class_304.class.getConstructor(String.class, class_3675.class_307.class, int.class, categoryClass);
                        class_304 key = kmCtor.newInstance("key.adminpanel.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_O, categoryObj);
                        return KeyBindingHelper.registerKeyBinding(key);
                    } catch (NoSuchMethodException nsme) {
                        // try constructor without the input type
                        Constructor<class_304> kmCtor = class_304.class.getConstructor(String.class, int.class, categoryClass);
                        class_304 key = kmCtor.newInstance("key.adminpanel.open", GLFW.GLFW_KEY_O, categoryObj);
                        return KeyBindingHelper.registerKeyBinding(key);
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore and fallback to direct class access
        }

        try {
            // Build Category: prefer registering a ResourceLocation, else construct one, else use MISC
            class_304.class_11900 category;
            // Only an IllegalArgumentException from method_74698 leads to the constructor; any
            // other throwable goes straight to field_62556.
            try {
                category = class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "main"));
            } catch (IllegalArgumentException iae) {
                category = new class_304.class_11900(class_2960.method_60655(MOD_ID, "main"));
            } catch (Throwable t) {
                category = class_304.class_11900.field_62556;
            }

            class_304 key = new class_304(
                    "key.adminpanel.open",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_O,
                    category
            );
            // Any error in this block, including one from linking the direct class references,
            // lands in the catch and moves on to the constructors that take a String category.
            return KeyBindingHelper.registerKeyBinding(key);
        } catch (Throwable t) {
            // If everything fails, attempt the older constructor signature with a String category
            try {
                // These signatures take the category as the string "key.categories.adminpanel"
                // rather than as an object.
                Constructor<class_304> kmCtor = class_304.class.getConstructor(String.class, class_3675.class_307.class, int.class, String.class);
                class_304 key = kmCtor.newInstance("key.adminpanel.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_O, "key.categories.adminpanel");
                return KeyBindingHelper.registerKeyBinding(key);
            } catch (Throwable tt) {
                // final fallback: constructor without the input type
                try {
                    Constructor<class_304> kmCtor = class_304.class.getConstructor(String.class, int.class, String.class);
                    class_304 key = kmCtor.newInstance("key.adminpanel.open", GLFW.GLFW_KEY_O, "key.categories.adminpanel");
                    return KeyBindingHelper.registerKeyBinding(key);
                } catch (Throwable ttt) {
                    // With null here the mod runs without a key binding, so the panel can never be
                    // opened.
                    return null;
                }
            }
        }
    }
}
