// Stand-in for Minecraft's saved server list: the game can't be had here. The servers live in
// <gameDir>/servers, a properties file of the stand-in's own: "count", then "server.<i>.name",
// "server.<i>.ip" and "server.<i>.hidden" (hidden = joined by direct connection, not listed).
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final Path file;
    private final List<ServerData> serverList = new ArrayList<>();
    private final List<ServerData> hiddenServerList = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.file = minecraft.gameDirectory.toPath().resolve("servers");
    }

    public void load() {
        serverList.clear();
        hiddenServerList.clear();
        if (!Files.isRegularFile(file)) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            System.err.println("Couldn't load server list: " + e);
            return;
        }
        int count;
        try {
            count = Integer.parseInt(properties.getProperty("count", "0").trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            String ip = properties.getProperty("server." + i + ".ip");
            if (ip == null) {
                continue;
            }
            String name = properties.getProperty("server." + i + ".name", "Minecraft Server");
            ServerData server = new ServerData(name, ip, ServerData.Type.OTHER);
            if (Boolean.parseBoolean(properties.getProperty("server." + i + ".hidden", "false"))) {
                hiddenServerList.add(server);
            } else {
                serverList.add(server);
            }
        }
    }

    public void save() {
        Properties properties = new Properties();
        int i = 0;
        for (ServerData server : serverList) {
            put(properties, i++, server, false);
        }
        for (ServerData server : hiddenServerList) {
            put(properties, i++, server, true);
        }
        properties.setProperty("count", Integer.toString(i));
        try {
            Files.createDirectories(file.getParent());
            Path temp = file.resolveSibling("servers.tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                properties.store(writer, "Saved servers");
            }
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("Couldn't save server list: " + e);
        }
    }

    private static void put(Properties properties, int index, ServerData server, boolean hidden) {
        properties.setProperty("server." + index + ".name", server.name == null ? "" : server.name);
        properties.setProperty("server." + index + ".ip", server.ip == null ? "" : server.ip);
        properties.setProperty("server." + index + ".hidden", Boolean.toString(hidden));
    }

    public ServerData get(int index) {
        return serverList.get(index);
    }

    /** The listed or hidden server with this address, or null. */
    public ServerData get(String ip) {
        for (ServerData server : serverList) {
            if (server.ip.equals(ip)) {
                return server;
            }
        }
        for (ServerData server : hiddenServerList) {
            if (server.ip.equals(ip)) {
                return server;
            }
        }
        return null;
    }

    public void remove(ServerData server) {
        if (!serverList.remove(server)) {
            hiddenServerList.remove(server);
        }
    }

    /** Adds a server; a listed one replaces a hidden one with the same address. */
    public void add(ServerData server, boolean hidden) {
        if (hidden) {
            // This stub puts no limit on the hidden list, unlike Minecraft, which keeps at most 16
            // hidden servers and drops the oldest beyond that.
            hiddenServerList.add(0, server);
        } else {
            hiddenServerList.removeIf(existing -> existing.ip.equals(server.ip));
            serverList.add(server);
        }
    }

    public int size() {
        return serverList.size();
    }
}
