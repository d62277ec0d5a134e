// Stand-in for Minecraft's pack: the game can't be had here. A pack is a zip file or a folder on
// disk; its files are read from it when asked (assets/<namespace>/<path> for client resources).
package net.minecraft.server.packs.repository;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;

public class Pack {
    private final String id;
    private final Path location;

    /**
     * The source is not kept here, unlike the game's Pack, which keeps it.
     */
    public Pack(String id, Path location, PackSource source) {
        this.id = id;
        this.location = location;
    }

    public String getId() {
        return this.id;
    }

    public boolean isZip() {
        return Files.isRegularFile(this.location);
    }

    /** The file at assets/<namespace>/<path> (for client resources) in this pack, if it has one. */
    public Optional<Resource> getResource(PackType type, Identifier id) throws IOException {
        String entry = type.getDirectory() + "/" + id.namespace() + "/" + id.path();
        if (!isZip()) {
            Path file = this.location.resolve(entry);
            if (!Files.isRegularFile(file)) {
                return Optional.empty();
            }
            return Optional.of(new Resource(() -> Files.newInputStream(file)));
        }
        try (ZipFile zip = new ZipFile(this.location.toFile())) {
            if (zip.getEntry(entry) == null) {
                return Optional.empty();
            }
        }
        return Optional.of(new Resource(() -> openZipEntry(entry)));
    }

    /** The namespaces this pack has files for: the folders under assets/. */
    public Set<String> getNamespaces(PackType type) throws IOException {
        Set<String> namespaces = new TreeSet<>();
        String prefix = type.getDirectory() + "/";
        if (!isZip()) {
            Path folder = this.location.resolve(type.getDirectory());
            if (Files.isDirectory(folder)) {
                try (Stream<Path> children = Files.list(folder)) {
                    children.filter(Files::isDirectory).forEach(child -> namespaces.add(child.getFileName().toString()));
                }
            }
            return namespaces;
        }
        try (ZipFile zip = new ZipFile(this.location.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                int slash = name.indexOf('/', prefix.length());
                if (name.startsWith(prefix) && slash > prefix.length()) {
                    namespaces.add(name.substring(prefix.length(), slash));
                }
            }
        }
        return namespaces;
    }

    /** Opens one entry of the zip; closing the stream closes the zip. */
    private InputStream openZipEntry(String entry) throws IOException {
        ZipFile zip = new ZipFile(this.location.toFile());
        ZipEntry zipEntry = zip.getEntry(entry);
        if (zipEntry == null) {
            zip.close();
            throw new IOException("No " + entry + " in " + this.location);
        }
        return new FilterInputStream(zip.getInputStream(zipEntry)) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zip.close();
                }
            }
        };
    }

    @Override
    public String toString() {
        return this.id;
    }
}
