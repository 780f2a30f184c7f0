package net.minecraft;

/** Stand-in for Minecraft (client): class_6379, something that can be selected. The mod names it only as a type bound. */
public interface class_6379 {
}
