// Stand-in for Minecraft's server address: the game can't be had here. Parses "host", "host:port"
// and "[ipv6]:port", with 25565 as the default port.
package net.minecraft.client.multiplayer.resolver;

import java.net.IDN;
import java.util.Locale;

public final class ServerAddress {
    public static final int DEFAULT_PORT = 25565;
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", DEFAULT_PORT);

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The address written in the text, or an invalid placeholder address when it can't be read. */
    public static ServerAddress parseString(String text) {
        ServerAddress parsed = parse(text);
        return parsed == null ? INVALID : parsed;
    }

    public static boolean isValidAddress(String text) {
        ServerAddress parsed = parse(text);
        if (parsed == null) {
            return false;
        }
        try {
            IDN.toASCII(parsed.host);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static ServerAddress parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return null;
            }
        }
        String host;
        String portText = null;
        if (text.startsWith("[")) {
            // [ipv6] or [ipv6]:port
            int close = text.indexOf(']');
            if (close < 0) {
                return null;
            }
            host = text.substring(1, close);
            String rest = text.substring(close + 1);
            if (!rest.isEmpty()) {
                if (!rest.startsWith(":")) {
                    return null;
                }
                portText = rest.substring(1);
            }
        } else {
            int colon = text.indexOf(':');
            if (colon >= 0 && text.indexOf(':', colon + 1) >= 0) {
                // A bare IPv6 address without brackets and without a port.
                host = text;
            } else if (colon >= 0) {
                host = text.substring(0, colon);
                portText = text.substring(colon + 1);
            } else {
                host = text;
            }
        }
        if (host.isEmpty()) {
            return null;
        }
        int port = DEFAULT_PORT;
        if (portText != null) {
            if (portText.isEmpty() || portText.length() > 5 || !portText.chars().allMatch(c -> c >= '0' && c <= '9')) {
                return null;
            }
            port = Integer.parseInt(portText);
            if (port > 65535) {
                return null;
            }
        }
        return new ServerAddress(host.toLowerCase(Locale.ROOT), port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
