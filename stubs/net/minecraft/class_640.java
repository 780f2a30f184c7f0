package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft (client): class_640, a tab-list entry: profile, display name (may be null) and team (may be null). */
public class class_640 {
    private final GameProfile profile;
    private final class_2561 displayName;
    private final class_268 team;

    public class_640(GameProfile profile, class_2561 displayName, class_268 team) {
        this.profile = profile;
        this.displayName = displayName;
        this.team = team;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_2561 method_2971() {
        return displayName;
    }

    public class_268 method_2955() {
        return team;
    }
}
