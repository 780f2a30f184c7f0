package com.galdarel;

import com.galdarel.state.AdminStateManager;

import host.ExampleHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.class_437;

/** Starts a new game on the example host, with the mod loaded as Fabric Loader loads it, and clean saved state. */
public abstract class PanelHarness {
    /** Sidebar tabs: x inside the sidebar, y at the middle of each tab. */
    protected static final String TAB_PUNISHMENT = "80 76", TAB_WORLDEDIT = "80 106", TAB_STAFF = "80 136", TAB_CHAT = "80 166";

    protected ExampleHost host;

    @BeforeEach
    void startGame() throws Exception {
        host = new ExampleHost(960, 540, "Admin");
        host.loadMods();
        AdminStateManager.clearLogEntries();
        AdminStateManager.setLanguage("EN");
        AdminStateManager.setGrimAlertsOn(false);
        AdminStateManager.setSocialSpyOn(false);
        AdminStateManager.setSpyMsgOn(false);
        AdminStateManager.setVanishOn(false);
    }

    protected void run(String... lines) {
        try {
            for (String line : lines) host.run(line);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Connected to BlockHaven with Steve (an admin) and Sam online, the panel open on the given tab. */
    protected void openPanelOn(String tab) {
        run("connect play.blockhaven.example", "player Steve §c[Admin] §fSteve", "player Sam §7[Member] Sam", "key 79", "click " + tab);
    }

    protected List<String> sent() {
        return host.client.method_1562().sent();
    }

    protected String lastSent() {
        List<String> sent = sent();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    protected class_437 screen() {
        return host.client.field_1755;
    }
}
