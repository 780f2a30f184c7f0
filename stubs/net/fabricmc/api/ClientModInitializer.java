package net.fabricmc.api;

/** Stand-in for Fabric Loader: the client entrypoint a mod names in fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
