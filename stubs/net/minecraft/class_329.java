package net.minecraft;

/** Stand-in for Minecraft (client): class_329, the in-game HUD; only its player list. */
public class class_329 {
    private final class_355 playerList = new class_355();

    public class_355 method_1750() {
        return playerList;
    }
}
