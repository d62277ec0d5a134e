// Stand-in for Minecraft's local player: the game can't be had here. The player of this client;
// its game mode is the one the client's game mode controller holds.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final MultiPlayerGameMode gameMode;

    public LocalPlayer(MultiPlayerGameMode gameMode, PermissionSet permissions) {
        super(permissions);
        this.gameMode = gameMode;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getPlayerMode().isCreative();
    }
}
