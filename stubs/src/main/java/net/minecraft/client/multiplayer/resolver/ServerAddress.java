// Stand-in for Minecraft's server address: the game can't be had here. Reads "host", "host:port"
// and "[ipv6]:port" with Guava's HostAndPort, with 25565 as the default port.
package net.minecraft.client.multiplayer.resolver;

import com.google.common.net.HostAndPort;

import java.net.IDN;

public final class ServerAddress {
    public static final int DEFAULT_PORT = 25565;
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", DEFAULT_PORT);

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * This is the host as written. The game's getHost gives the host's IDN ASCII form instead.
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The address written in the text, or an invalid placeholder address when it can't be read. */
    public static ServerAddress parseString(String text) {
        HostAndPort parsed = parse(text);
        return parsed == null ? INVALID : new ServerAddress(parsed.getHost(), parsed.getPortOrDefault(DEFAULT_PORT));
    }

    public static boolean isValidAddress(String text) {
        HostAndPort parsed = parse(text);
        if (parsed == null) {
            return false;
        }
        try {
            IDN.toASCII(parsed.getHost());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Guava's reading of "host", "host:port" and "[ipv6]:port"; no host is no address. */
    private static HostAndPort parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            HostAndPort parsed = HostAndPort.fromString(text);
            return parsed.getHost().isEmpty() ? null : parsed;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
