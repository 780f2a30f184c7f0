package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for Mojang's authlib (shipped with Minecraft): a player's profile, its id and name. */
public record GameProfile(UUID id, String name) {
}
