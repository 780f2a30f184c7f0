package net.minecraft;

/** Stand-in for Minecraft (client): class_4068, something a screen draws. The mod names it only as a type bound. */
public interface class_4068 {
}
