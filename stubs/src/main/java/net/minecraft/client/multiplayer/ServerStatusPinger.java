// Stand-in for Minecraft's server status pinger: the game can't be had here. Asks a server for its
// status over TCP with the Minecraft status handshake (the same one the mod's direct-connect
// preview sends, so one stand-in status server answers both): a handshake packet with next state 1,
// a status request, and the JSON status reply.
package net.minecraft.client.multiplayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;

public final class ServerStatusPinger {
    /** The protocol number the stand-in client sends in its handshake. */
    public static final int PROTOCOL_VERSION = 767;
    private static final int TIMEOUT_MILLIS = 3000;
    private static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(5, runnable -> {
        Thread thread = new Thread(runnable, "Server Pinger");
        thread.setDaemon(true);
        return thread;
    });

    private ServerStatusPinger() {
    }

    /**
     * Pings the server on a background thread: the entry goes to PINGING now and to SUCCESSFUL or
     * UNREACHABLE on the client thread when the answer (or the failure) comes.
     */
    public static void pingServer(ServerData server) {
        Minecraft minecraft = Minecraft.getInstance();
        server.setState(ServerData.State.PINGING);
        server.motd = Component.literal("Pinging...");
        server.status = Component.empty();
        server.players = null;
        String ip = server.ip;
        THREAD_POOL.submit(() -> {
            long start = System.currentTimeMillis();
            try {
                ServerStatus status = requestStatus(ServerAddress.parseString(ip));
                // Ping here covers the connect, the handshake and the status reply together. The
                // game's pinger instead times a separate ping packet it sends after the status
                // reply.
                long ping = System.currentTimeMillis() - start;
                minecraft.execute(() -> {
                    server.ping = ping;
                    server.motd = status.description();
                    server.players = status.players();
                    server.status = status.players() == null
                        ? Component.literal("???")
                        : Component.literal(status.players().online() + "/" + status.players().max());
                    server.setState(ServerData.State.SUCCESSFUL);
                });
            } catch (Exception e) {
                minecraft.execute(() -> {
                    server.ping = -1L;
                    server.motd = Component.literal("Can't connect to server");
                    server.status = Component.empty();
                    server.players = null;
                    server.setState(ServerData.State.UNREACHABLE);
                });
            }
        });
    }

    /** Asks the server at the address for its status; blocks until it answers or fails. */
    public static ServerStatus requestStatus(ServerAddress address) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);

            ByteArrayOutputStream handshake = new ByteArrayOutputStream();
            writeVarInt(handshake, 0);
            writeVarInt(handshake, PROTOCOL_VERSION);
            writeString(handshake, address.getHost());
            handshake.write((address.getPort() >>> 8) & 0xFF);
            handshake.write(address.getPort() & 0xFF);
            writeVarInt(handshake, 1);
            writePacket(socket.getOutputStream(), handshake.toByteArray());

            ByteArrayOutputStream request = new ByteArrayOutputStream();
            writeVarInt(request, 0);
            writePacket(socket.getOutputStream(), request.toByteArray());

            InputStream input = socket.getInputStream();
            readVarInt(input);
            if (readVarInt(input) != 0) {
                throw new IOException("Unexpected status packet");
            }
            return parseStatus(readString(input));
        }
    }

    /** Reads a status reply: {"description": text or {"text": ..}, "players": {"max", "online"}}. */
    public static ServerStatus parseStatus(String json) throws IOException {
        try {
            return readStatus(new JsonParser().parse(json).getAsJsonObject());
        } catch (RuntimeException e) {
            throw new IOException("Bad status reply: " + e);
        }
    }

    private static ServerStatus readStatus(JsonObject root) {
        Component description = Component.empty();
        JsonElement descriptionJson = root.get("description");
        // Only plain text or the top-level "text" field is read. The game reads the whole chat
        // component, extra parts and styles included.
        if (descriptionJson != null && descriptionJson.isJsonPrimitive()) {
            description = Component.literal(descriptionJson.getAsString());
        } else if (descriptionJson != null && descriptionJson.isJsonObject() && descriptionJson.getAsJsonObject().has("text")) {
            description = Component.literal(descriptionJson.getAsJsonObject().get("text").getAsString());
        }
        ServerStatus.Players players = null;
        JsonElement playersJson = root.get("players");
        if (playersJson != null && playersJson.isJsonObject()) {
            JsonObject object = playersJson.getAsJsonObject();
            players = new ServerStatus.Players(object.get("max").getAsInt(), object.get("online").getAsInt());
        }
        return new ServerStatus(description, players);
    }

    public static void writePacket(OutputStream output, byte[] payload) throws IOException {
        writeVarInt(output, payload.length);
        output.write(payload);
        output.flush();
    }

    public static void writeString(OutputStream output, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(output, bytes.length);
        output.write(bytes);
    }

    public static String readString(InputStream input) throws IOException {
        int length = readVarInt(input);
        byte[] bytes = input.readNBytes(length);
        if (bytes.length != length) {
            throw new IOException("Incomplete string");
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** VarInt: 7 bits a byte, low bits first, the high bit set on every byte but the last. */
    public static void writeVarInt(OutputStream output, int value) throws IOException {
        while ((value & -128) != 0) {
            output.write(value & 127 | 128);
            value >>>= 7;
        }
        output.write(value);
    }

    public static int readVarInt(InputStream input) throws IOException {
        int value = 0;
        int position = 0;
        int current;
        do {
            current = input.read();
            if (current == -1) {
                throw new IOException("Unexpected end of stream");
            }
            value |= (current & 127) << position;
            position += 7;
            if (position > 35) {
                throw new IOException("VarInt too big");
            }
        } while ((current & 128) != 0);
        return value;
    }
}
