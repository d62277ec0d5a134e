// Stand-in for Minecraft's saved server entry: the game can't be had here. A server's name and
// address, and what the last ping found out about it (state, MOTD, player counts, ping time).
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;

public class ServerData {
    public String name;
    public String ip;
    /** The text shown at the right of the row, e.g. the player counts "3/20". */
    public Component status = Component.empty();
    public Component motd = Component.empty();
    /** The player counts from the last successful ping; null until then. */
    public ServerStatus.Players players;
    public long ping;
    private final Type type;
    private State state = State.INITIAL;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** Takes the name and address of the other entry; a changed address is pinged again. */
    public void replaceFrom(ServerData other) {
        boolean moved = this.ip == null ? other.ip != null : !this.ip.equals(other.ip);
        this.name = other.name;
        this.ip = other.ip;
        if (moved) {
            this.state = State.INITIAL;
            this.players = null;
            this.status = Component.empty();
            this.motd = Component.empty();
        }
    }

    /**
     * The game also has an INCOMPATIBLE state, which this stub lacks.
     */
    public enum State {
        INITIAL,
        PINGING,
        UNREACHABLE,
        SUCCESSFUL
    }

    /**
     * The game also has LAN and REALM, but this stub has only OTHER.
     */
    public enum Type {
        OTHER
    }
}
