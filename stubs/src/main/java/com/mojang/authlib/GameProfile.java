// Stand-in for the player's game profile: there is no sign-in service here, so a profile is
// only the player's name.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
