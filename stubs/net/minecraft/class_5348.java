package net.minecraft;

/** Stand-in for Minecraft (client): class_5348, a piece of text that can be read as a plain string. */
public interface class_5348 {
    String getString();
}
