package net.minecraft;

/** Stand-in for Minecraft (client): class_642, a server entry: the address the player connected to. */
public class class_642 {
    public String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
