package net.minecraft;

/** Stand-in for Minecraft (client): class_3675, the input utilities; only the input types. */
public class class_3675 {
    public enum class_307 {
        field_1668
    }
}
