package net.minecraft;

/** Stand-in for Minecraft (client): class_364, an element of a screen. The mod names it only as a type bound. */
public interface class_364 {
}
