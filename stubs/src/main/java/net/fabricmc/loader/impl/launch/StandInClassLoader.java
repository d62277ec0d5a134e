// Stand-in for Fabric Loader's game class loader (Knot): Fabric Loader (the host program) can't be had on
// this machine, so this class loader loads the stand-in game and the mods, child-first, and passes every
// class it defines through Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class StandInClassLoader extends URLClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** Loaded by the parent: the JDK, the libraries and the loader itself (so its state is shared). */
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.", "com.google.",
        "net.fabricmc.", "it.unimi.dsi.", "org.lwjgl.",
    };

    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();
    private volatile IMixinTransformer transformer;

    StandInClassLoader(URL[] urls, ClassLoader parent) {
        super("stand-in-game", urls, parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    private static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = parentFirst(name) ? null : defineOwn(name);
                if (c == null) {
                    c = getParent().loadClass(name);
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /**
     * Defines a class from the game or a mod after Mixin's transformer has seen it; null when neither has
     * it. A class not found is still offered to the transformer: Mixin generates some classes (the records
     * nested in mixins) and hands them out there.
     */
    private Class<?> defineOwn(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        byte[] bytes = url == null ? null : read(url, name);
        IMixinTransformer mixin = transformer;
        if (mixin != null) {
            bytes = mixin.transformClassBytes(name, name, bytes);
        }
        if (bytes == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String pkg = name.substring(0, dot);
            if (getDefinedPackage(pkg) == null) {
                try {
                    definePackage(pkg, null, null, null, null, null, null, null);
                } catch (IllegalArgumentException alreadyDefined) {
                    // Another thread defined it first.
                }
            }
        }
        return defineClass(name, bytes, 0, bytes.length, url == null ? null : domain(url, path));
    }

    /** The protection domain of the jar or folder a class came from, so its code source names it. */
    private ProtectionDomain domain(URL url, String path) {
        String text = url.toString();
        String base = text.endsWith(path) ? text.substring(0, text.length() - path.length()) : text;
        if (base.startsWith("jar:") && base.endsWith("!/")) {
            base = base.substring(4, base.length() - 2);
        }
        return domains.computeIfAbsent(base, b -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(b), (Certificate[]) null), null, this, null);
            } catch (MalformedURLException e) {
                return null;
            }
        });
    }

    private static byte[] read(URL url, String name) throws ClassNotFoundException {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** The untransformed bytes of a class, from the game or a mod first, else from the parent; null if none. */
    byte[] classBytes(String name) throws ClassNotFoundException {
        URL url = getResource(name.replace('.', '/') + ".class");
        return url == null ? null : read(url, name);
    }

    /** Resources come from the game and the mods first (mixin configs, fabric.mod.json), then the parent. */
    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }
}
