// Stand-in for a Minecraft server's status responder: no real server can be had here. Answers the
// status handshake (handshake with next state 1, status request, then an optional ping) with the
// MOTD and player counts it was started with, so the server list and the mod's direct-connect
// preview have a server on this machine to ping. It lets nobody log in.
// Start: java -cp stubs/target/minecraft-stand-in.jar:stubs/target/lib/* net.minecraft.server.StandInStatusServer <port> <motd> <online> <max>
package net.minecraft.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.minecraft.world.level.storage.LevelStorageSource;

import static net.minecraft.client.multiplayer.ServerStatusPinger.*;

public final class StandInStatusServer implements AutoCloseable {
    private final ServerSocket socket;
    private final String reply;

    /** Listens on 127.0.0.1 at the port (0 picks a free one) and answers with the MOTD and counts. */
    public StandInStatusServer(int port, String motd, int online, int max) throws IOException {
        this(port, statusJson(motd, online, max));
    }

    /** Listens on 127.0.0.1 at the port and answers every status request with this JSON reply. */
    public StandInStatusServer(int port, String reply) throws IOException {
        this.reply = reply;
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "Stand-in Status Server");
        thread.setDaemon(true);
        thread.start();
    }

    private static String statusJson(String motd, int online, int max) {
        JsonObject players = new JsonObject();
        players.addProperty("max", max);
        players.addProperty("online", online);
        JsonObject version = new JsonObject();
        version.addProperty("name", LevelStorageSource.GAME_VERSION_NAME);
        version.addProperty("protocol", PROTOCOL_VERSION);
        JsonObject description = new JsonObject();
        description.addProperty("text", motd);
        JsonObject status = new JsonObject();
        status.add("version", version);
        status.add("players", players);
        status.add("description", description);
        return status.toString();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            // Clients are answered one at a time on this thread, unlike a real server, which
            // serves many connections at once; a client that stalls holds up the rest for up to
            // the 3 second read timeout.
            try (Socket client = socket.accept()) {
                client.setSoTimeout(3000);
                answer(client.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // A client that broke off; wait for the next.
            }
        }
    }

    private void answer(InputStream input, OutputStream output) throws IOException {
        DataInputStream packet = new DataInputStream(new ByteArrayInputStream(readPacket(input)));
        if (readVarInt(packet) != 0) {
            throw new IOException("Not a handshake");
        }
        readVarInt(packet);
        readString(packet);
        packet.readUnsignedShort();
        if (readVarInt(packet) != 1 || readPacket(input)[0] != 0) {
            throw new IOException("Not a status request");
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        writeVarInt(response, 0);
        writeString(response, reply);
        writePacket(output, response.toByteArray());
        // A ping (id 1 and a number) is sent back as it came.
        byte[] ping = readPacket(input);
        if (ping.length > 0 && ping[0] == 1) {
            writePacket(output, ping);
        }
    }

    private static byte[] readPacket(InputStream input) throws IOException {
        int length = readVarInt(input);
        byte[] bytes = input.readNBytes(length);
        if (bytes.length != length || length == 0) {
            throw new IOException("Incomplete packet");
        }
        return bytes;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("Usage: StandInStatusServer <port> <motd> <online> <max>");
            System.exit(2);
        }
        StandInStatusServer server = new StandInStatusServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        System.out.println("Status server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
