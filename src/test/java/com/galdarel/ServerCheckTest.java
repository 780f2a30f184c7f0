/*
 * Checks AdminPanelMod.isCrimsonCubeServer against a client wired up by hand. The saved server
 * entry's address is tried first, then the connection's socket host, and a local world is refused.
 * An address matches when it is blockhaven.example or one of its subdomains, regardless of case,
 * surrounding spaces or a port.
 */
package com.galdarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_642;
import net.minecraft.class_746;

class ServerCheckTest {

    /**
     * Builds a new client with an unresolved address on port 25565, so no DNS lookup happens; a
     * null argument leaves out the entry or the address.
     */
    private static boolean check(String entryAddress, String socketHost, boolean localWorld) {
        class_310 client = new class_310(960, 540);
        class_642 entry = entryAddress == null ? null : new class_642(entryAddress);
        class_2535 connection = new class_2535(socketHost == null ? null : InetSocketAddress.createUnresolved(socketHost, 25565));
        client.setConnection(new class_746("Admin"), new class_634(entry, connection), entry, localWorld);
        return AdminPanelMod.isCrimsonCubeServer(client);
    }

    @Test
    void acceptsTheDomainAndSubdomainsInAnyCaseWithAPort() {
        assertTrue(check("blockhaven.example", null, false));
        assertTrue(check(" PLAY.BlockHaven.Example:25565 ", null, false));
        assertTrue(check("eu.mc.blockhaven.example", null, false));
    }

    @Test
    void refusesLookAlikeHosts() {
        // Only a whole-label match counts: a prefix glued to the name, the domain used as a parent
        // of another, a longer last label and an empty address all fail.
        assertFalse(check("evilblockhaven.example", null, false));
        assertFalse(check("blockhaven.example.evil.test", null, false));
        assertFalse(check("blockhaven.examples", null, false));
        assertFalse(check("", null, false));
    }

    @Test
    void fallsBackToTheSocketHost() {
        assertTrue(check(null, "Play.BlockHaven.Example", false));
        assertTrue(check("my-alias.test", "play.blockhaven.example", false));
        assertFalse(check(null, "other.example", false));
        assertFalse(check(null, null, false));
    }

    @Test
    void refusesALocalWorldWhateverItsAddress() {
        assertFalse(check("play.blockhaven.example", "play.blockhaven.example", true));
    }
}
