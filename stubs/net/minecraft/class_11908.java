package net.minecraft;

/** Stand-in for Minecraft (client): class_11908, a key press, by its GLFW key code. */
public record class_11908(int comp_4795) {
}
