// Stand-in for Minecraft's server status reply: the game can't be had here. What a server answered
// to a status request: its MOTD, its player counts (null when it sent none) and its version name.
package net.minecraft.network.protocol.status;

import net.minecraft.network.chat.Component;

public record ServerStatus(Component description, Players players, String versionName) {
    public record Players(int max, int online) {
    }
}
