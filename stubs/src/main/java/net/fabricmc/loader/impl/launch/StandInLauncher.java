// Stand-in for the launcher that Fabric Loader would be: Fabric Loader (the host program) can't be had
// on this machine, so this plain launcher sets up the loader state, applies every mod's mixin configs
// with the real Mixin library and then starts the stand-in game's net.minecraft.client.main.Main.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

import net.fabricmc.loader.impl.StandInLoader;
import net.fabricmc.loader.impl.StandInMod;

public final class StandInLauncher {
    private static final String GAME_MAIN = "net.minecraft.client.main.Main";

    private StandInLauncher() {
    }

    /** {@code --gameDir <dir>} (default {@code run}), {@code --mod <jar or folder>} (repeatable); all go on to the game. */
    public static void main(String[] args) {
        Method gameMain;
        try {
            gameMain = prepare(args);
        } catch (Throwable t) {
            System.err.println("The stand-in launcher could not start the game:");
            if (fromMixin(t)) {
                // Mixin has already logged its failure with the stack trace; the chain of messages says it.
                for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                    System.err.println((cause == t ? "  " : "  caused by ") + cause);
                }
            } else {
                t.printStackTrace();
            }
            System.exit(1);
            return;
        }
        try {
            gameMain.invoke(null, (Object) args);
        } catch (Throwable t) {
            System.err.println("The game stopped with an error:");
            (t instanceof InvocationTargetException ? t.getCause() : t).printStackTrace();
            System.exit(1);
        }
    }

    private static boolean fromMixin(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause.getClass().getName().startsWith("org.spongepowered.")) {
                return true;
            }
        }
        return false;
    }

    /** Sets everything up and returns the game's main method, loaded through the game class loader. */
    private static Method prepare(String[] args) throws Exception {
        // The default is run, whereas Fabric Loader falls back to the working directory.
        Path gameDir = Path.of("run");
        List<Path> modPaths = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") || args[i].equals("--mod")) {
                if (i + 1 >= args.length) {
                    throw new IllegalArgumentException(args[i] + " needs a value");
                }
                if (args[i].equals("--gameDir")) {
                    gameDir = Path.of(args[++i]);
                } else {
                    modPaths.add(Path.of(args[++i]));
                }
            }
        }
        StandInLoader loader = StandInLoader.setUp(gameDir, modPaths);

        // The stand-in game's own code, then every mod's jar or folder.
        List<URL> urls = new ArrayList<>();
        urls.add(codeLocation());
        for (StandInMod mod : loader.loadedMods()) {
            urls.add(mod.codePath().toUri().toURL());
        }
        StandInClassLoader classLoader = new StandInClassLoader(urls.toArray(new URL[0]),
                StandInLauncher.class.getClassLoader());
        StandInMixinService.classLoader = classLoader;

        MixinBootstrap.init();
        Map<String, String> configs = new LinkedHashMap<>(); // config name -> mod id
        for (StandInMod mod : loader.loadedMods()) {
            for (String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
                configs.put(config, mod.getId());
            }
        }
        // Like Fabric Loader, tell Mixin which mod each config belongs to (it names the mod in its messages).
        for (Config config : Mixins.getConfigs()) {
            String modId = configs.get(config.getName());
            if (modId != null) {
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
            }
        }
        // Always CLIENT here, whereas Fabric Loader sets the side from the environment it runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        IMixinTransformerFactory factory = StandInMixinService.transformerFactory();
        if (factory == null) {
            throw new IllegalStateException("Mixin offered no transformer factory to the stand-in service");
        }
        classLoader.setTransformer(factory.createTransformer());

        // Load every mixin target once, so a mixin that can't apply stops the start with Mixin's message.
        for (String target : mixinTargets(classLoader, configs.keySet())) {
            try {
                Class.forName(target, false, classLoader);
            } catch (ClassNotFoundException e) {
                // A target that doesn't exist: Mixin itself has judged that (warning or error) already.
            } catch (Throwable t) {
                throw new IllegalStateException("Mixin failed while loading the mixin target " + target, t);
            }
        }

        Thread.currentThread().setContextClassLoader(classLoader);
        Class<?> main = Class.forName(GAME_MAIN, true, classLoader);
        return main.getMethod("main", String[].class);
    }

    private static URL codeLocation() throws IOException, URISyntaxException {
        URL location = StandInLauncher.class.getProtectionDomain().getCodeSource().getLocation();
        return Path.of(location.toURI()).toUri().toURL();
    }

    /** The classes named by the {@code @Mixin} annotations of every client and common mixin in the configs. */
    private static Set<String> mixinTargets(StandInClassLoader classLoader, Collection<String> configs) throws Exception {
        Set<String> targets = new LinkedHashSet<>();
        for (String config : configs) {
            JsonObject json;
            try (InputStream in = classLoader.getResourceAsStream(config)) {
                if (in == null) {
                    throw new IOException("Mixin config " + config + " not found");
                }
                json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
            for (String list : new String[] {"mixins", "client"}) {
                if (!json.has(list)) {
                    continue;
                }
                for (JsonElement entry : json.getAsJsonArray(list)) {
                    String mixin = pkg + entry.getAsString();
                    byte[] bytes = classLoader.classBytes(mixin);
                    if (bytes == null) {
                        continue; // Mixin reports a missing mixin class itself.
                    }
                    readMixinTargets(bytes, targets);
                }
            }
        }
        return targets;
    }

    private static void readMixinTargets(byte[] bytes, Set<String> targets) {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String ignored, Object value) {
                                if (name.equals("value") && value instanceof Type type) {
                                    targets.add(type.getClassName());
                                } else if (name.equals("targets") && value instanceof String target) {
                                    targets.add(target.replace('/', '.'));
                                }
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
