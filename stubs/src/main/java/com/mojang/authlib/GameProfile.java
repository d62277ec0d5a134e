// Stand-in for the player's game profile: the game can't be had here. (placeholder: to be filled)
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
