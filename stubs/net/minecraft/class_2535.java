package net.minecraft;

import java.net.SocketAddress;

/** Stand-in for Minecraft (client): class_2535, the connection to the server. */
public class class_2535 {
    private final SocketAddress remoteAddress;

    public class_2535(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public SocketAddress method_10755() {
        return remoteAddress;
    }
}
