/*
 * Keeps an in-memory list of recently entered server addresses and builds display names from them.
 * It also pings servers to fill a Preview. The history holds up to five entries, newest first,
 * with duplicates removed ignoring case. ping checks and parses the address with ServerAddress,
 * then opens a plain socket and sends a handshake and a status request, each framed with a VarInt
 * length. It reads back a JSON string. Regexes take the MOTD, the player counts and whether a
 * favicon is present from that JSON, not a full JSON parser.
 */
package com.dorlarex.futuristicmc.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public final class DirectConnectState {
	private static final int HISTORY_LIMIT = 5;
	private static final List<String> HISTORY = new ArrayList<>();

	private DirectConnectState() {
	}

	public static void remember(String address) {
		String cleaned = cleanAddress(address);
		if (cleaned.isEmpty()) return;

		// Removes duplicates ignoring case before inserting at the front; for example [a, b, c, d,
		// e] plus "C" becomes [C, a, b, d, e].
		HISTORY.removeIf(existing -> existing.equalsIgnoreCase(cleaned));
		HISTORY.add(0, cleaned);

		while (HISTORY.size() > HISTORY_LIMIT) {
			HISTORY.remove(HISTORY.size() - 1);
		}
	}

	public static List<String> history() {
		// A read-only view of the live list, so later remember or remove calls show through it.
		return Collections.unmodifiableList(HISTORY);
	}

	public static void remove(String address) {
		// The argument is not trimmed here, unlike in remember.
		HISTORY.removeIf(existing -> existing.equalsIgnoreCase(address));
	}

	public static String generatedName(String address) {
		String cleaned = cleanAddress(address);
		if (cleaned.isEmpty()) return "New Server";

		String host = cleaned;
		int colon = host.indexOf(':');
		// A colon at index 0 leaves the string whole.
		if (colon > 0) host = host.substring(0, colon);

		String[] parts = host.replace('-', '.').replace('_', '.').split("\\.");
		StringBuilder name = new StringBuilder();

		for (String part : parts) {
			if (part.isEmpty() || part.equalsIgnoreCase("www") || part.equalsIgnoreCase("mc")) continue;
			if (!name.isEmpty()) name.append(' ');
			name.append(part.substring(0, 1).toUpperCase(Locale.ROOT));
			if (part.length() > 1) name.append(part.substring(1).toLowerCase(Locale.ROOT));
		}

		return name.isEmpty() ? cleaned : name.toString();
	}

	public static String cleanAddress(String address) {
		return address == null ? "" : address.trim();
	}

	/**
	 * Blocks the calling thread for up to 650 ms to connect, then up to 900 ms for each read. Any
	 * failure, including a bad reply, gives an error Preview.
	 */
	public static Preview ping(String address) {
		String cleaned = cleanAddress(address);

		if (cleaned.isEmpty() || !ServerAddress.isValidAddress(cleaned)) {
			return Preview.error(cleaned);
		}

		ServerAddress parsed = ServerAddress.parseString(cleaned);

		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(parsed.getHost(), parsed.getPort()), 650);
			socket.setSoTimeout(900);

			String json = requestStatus(socket, parsed);
			return new Preview(cleaned, false, parseMotd(cleaned, json), parsePlayers(json), parseFavicon(json));
		} catch (Exception ignored) {
			return Preview.error(cleaned);
		}
	}

	private static String requestStatus(Socket socket, ServerAddress address) throws IOException {
		// Handshake: packet id, protocol version, host, port, next state (status)
		ByteArrayOutputStream handshake = new ByteArrayOutputStream();
		writeVarInt(handshake, 0);
		// Fixed protocol version value sent in the handshake.
		writeVarInt(handshake, 767);
		writeString(handshake, address.getHost());

		// The port goes out as two big-endian bytes, not as a VarInt.
		handshake.write((address.getPort() >>> 8) & 0xff);
		handshake.write(address.getPort() & 0xff);
		// Next state 1 asks for status; the empty packet with id 0 that follows is the status
		// request itself.
		writeVarInt(handshake, 1);
		writePacket(socket, handshake.toByteArray());

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		writeVarInt(request, 0);
		writePacket(socket, request.toByteArray());

		InputStream input = socket.getInputStream();
		// The outer packet length is read and discarded; the string's own length prefix decides
		// how many bytes to read.
		readVarInt(input);
		int packetId = readVarInt(input);
		if (packetId != 0) throw new IOException("Unexpected status packet");
		int length = readVarInt(input);
		byte[] bytes = input.readNBytes(length);
		// readNBytes returns fewer bytes if the stream ends early, so a short read is rejected
		// here.
		if (bytes.length != length) throw new IOException("Incomplete status packet");
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Component parseMotd(String address, String json) {
		// Matches a description object whose "text" comes before any closing brace. Otherwise it
		// takes a plain string description, and failing both it uses the generated name.
		Matcher text = Pattern.compile("\"description\"\\s*:\\s*\\{[^}]*\"text\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		if (text.find()) return Component.literal(text.group(1));

		Matcher plain = Pattern.compile("\"description\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return Component.literal(plain.find() ? plain.group(1) : generatedName(address));
	}

	private static String parsePlayers(String json) {
		// Accepts either key order and always returns online/max; {"max":20,"online":3} gives
		// "3/20". If neither order matches, it returns an empty string.
		Matcher players = Pattern.compile("\"players\"\\s*:\\s*\\{[^}]*\"max\"\\s*:\\s*(\\d+)\\s*,\\s*\"online\"\\s*:\\s*(\\d+)").matcher(json);
		if (players.find()) return players.group(2) + "/" + players.group(1);

		players = Pattern.compile("\"players\"\\s*:\\s*\\{[^}]*\"online\"\\s*:\\s*(\\d+)\\s*,\\s*\"max\"\\s*:\\s*(\\d+)").matcher(json);
		return players.find() ? players.group(1) + "/" + players.group(2) : "";
	}

	private static boolean parseFavicon(String json) {
		// Only checks whether the key is present; the image data is not decoded.
		return Pattern.compile("\"favicon\"\\s*:").matcher(json).find();
	}

	private static void writePacket(Socket socket, byte[] payload) throws IOException {
		OutputStream output = socket.getOutputStream();
		writeVarInt(output, payload.length);
		output.write(payload);
		output.flush();
	}

	private static void writeString(OutputStream output, String value) throws IOException {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(output, bytes.length);
		output.write(bytes);
	}

	private static void writeVarInt(OutputStream output, int value) throws IOException {
		// Seven bits per byte, lowest first, with the high bit marking that more bytes follow. 300
		// is written as 0xAC 0x02. The unsigned shift lets negative values finish after five
		// bytes.
		while ((value & -128) != 0) {
			output.write(value & 127 | 128);
			value >>>= 7;
		}

		output.write(value);
	}

	private static int readVarInt(InputStream input) throws IOException {
		int value = 0;
		int position = 0;
		int currentByte;

		do {
			currentByte = input.read();
			if (currentByte == -1) throw new IOException("Unexpected end of stream");

			value |= (currentByte & 127) << position;
			position += 7;

			// Position reaches 35 on the fifth byte, so this reader accepts at most four bytes.
			if (position >= 32) throw new IOException("VarInt too big");
		} while ((currentByte & 128) == 128);

		return value;
	}

	public record Preview(String address, boolean error, Component motd, String playerCount, boolean hasFavicon) {
		/**
		 * Placeholder state shown while a ping is in progress; error is false and there is no
		 * player count.
		 */
		public static Preview checking(String address) {
			return new Preview(address, false, Component.literal("Checking server..."), "", false);
		}

		public static Preview error(String address) {
			return new Preview(address, true, Component.literal("No connection"), "", false);
		}
	}
}
