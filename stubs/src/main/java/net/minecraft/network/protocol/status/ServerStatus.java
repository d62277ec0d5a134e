// Stand-in for Minecraft's server status reply: the game can't be had here. What a server answered
// to a status request: its MOTD and its player counts (null when it sent none).
package net.minecraft.network.protocol.status;

import net.minecraft.network.chat.Component;

public record ServerStatus(Component description, Players players) {
    public record Players(int max, int online) {
    }
}
