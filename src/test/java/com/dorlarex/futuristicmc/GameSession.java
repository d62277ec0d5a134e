package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the stand-in game with the freshly compiled mod, as the README does, in a game folder of
 * the test's own, and drives it through its console.
 */
public final class GameSession implements AutoCloseable {
    private final Process process;
    private final PrintWriter in;
    private final BufferedReader out;
    public final Path gameDir;

    private GameSession(Path gameDir, List<String> extraArgs) throws IOException {
        this.gameDir = gameDir;
        List<String> command = new ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", gameClassPath(),
            "net.fabricmc.loader.impl.launch.StandInLauncher",
            "--gameDir", gameDir.toString(),
            "--mod", modClasses().toString()));
        // System properties (-Dname=value) go to the game's JVM, the rest to the launcher. The mod
        // catalogues are never the public ones here: unless a test gives its own, nothing answers.
        command.addAll(1, extraArgs.stream().filter(arg -> arg.startsWith("-D")).toList());
        // Inserted at index 1 after the test's own -D arguments, so these come first; the JVM
        // keeps the last value given for a property, so a test's value wins.
        command.addAll(1, List.of("-Dfuturistic_mc.modrinthApi=http://127.0.0.1:1", "-Dfuturistic_mc.curseForgeApi=http://127.0.0.1:1"));
        command.addAll(extraArgs.stream().filter(arg -> !arg.startsWith("-D")).toList());
        // Stderr goes to a file so an unread error pipe cannot fill up and stall the game while
        // only stdout is read.
        this.process = new ProcessBuilder(command)
            .redirectError(gameDir.resolve("stderr.log").toFile())
            .start();
        // Autoflush, so each println reaches the game at once and send does not wait on a buffered
        // command.
        this.in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        this.out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Starts the game in the given folder, which may hold mods/, config/ and saves/ made by the test. */
    public static GameSession start(Path gameDir, String... extraArgs) throws IOException {
        Files.createDirectories(gameDir);
        return new GameSession(gameDir, List.of(extraArgs));
    }

    /** The mod's compiled classes and resources, handed to the launcher as an exploded mod. */
    private static Path modClasses() {
        // Resolved against the working directory, so the tests must run from the project root.
        return Path.of("target", "classes").toAbsolutePath();
    }

    /** The test class path without the mod's own classes: the stand-in first, then its libraries. */
    private static String gameClassPath() {
        String modClasses = modClasses().toString();
        // The mod's classes are left out so they load only through --mod, and test-classes so the
        // tests' own classes stay out of the game.
        return Stream.of(System.getProperty("java.class.path").split(java.io.File.pathSeparator))
            .filter(entry -> !Path.of(entry).toAbsolutePath().toString().equals(modClasses))
            .filter(entry -> !entry.endsWith("test-classes"))
            .collect(Collectors.joining(java.io.File.pathSeparator));
    }

    /** Sends one console command and returns its answer, without the closing ">" line. */
    public String send(String command) throws IOException {
        in.println(command);
        StringBuilder answer = new StringBuilder();
        String line;
        // The game ends each answer with a line holding only ">"; null means its output closed.
        while ((line = out.readLine()) != null && !line.equals(">")) {
            answer.append(line).append('\n');
        }
        if (line == null) {
            throw new IOException("the game ended while answering \"" + command + "\":\n" + answer + stderr());
        }
        return answer.toString();
    }

    /** Lets the game run until the screen shows the text (10 s at most) and returns that screen. */
    public String waitFor(String text) throws IOException {
        String screen = "";
        // At most 100 rounds of 100 ms each, which gives the 10 s limit.
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            send("wait 100");
            screen = send("screen");
        }
        // Fails the test with the last screen seen as its message.
        assertTrue(screen.contains(text), screen);
        return screen;
    }

    public String stderr() throws IOException {
        Path log = gameDir.resolve("stderr.log");
        return Files.exists(log) ? Files.readString(log) : "";
    }

    /** Asks the game to quit and waits for it to end; returns its exit code. */
    public int quit() throws IOException, InterruptedException {
        in.println("quit");
        // Reads to the end so the game is never blocked writing its last output.
        while (out.readLine() != null) {
            // Drains the last answer.
        }
        // If the game is still running after 20 s, exitValue throws IllegalThreadStateException.
        process.waitFor(20, TimeUnit.SECONDS);
        return process.exitValue();
    }

    @Override
    public void close() {
        // Called even after quit; it has no effect on a process that has already ended.
        process.destroyForcibly();
    }
}
