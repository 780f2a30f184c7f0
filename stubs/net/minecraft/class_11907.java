package net.minecraft;

/** Stand-in for Minecraft (client): class_11907, an input that presses a widget. */
public interface class_11907 {
}
