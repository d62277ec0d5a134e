// Stand-in for Minecraft's resource reload: the game can't be had here. It rescans the pack
// repository, then opens the selected packs one a tick on a worker thread (at least 40 ticks, so
// the loading overlay is seen) and hands them to the resource manager on the client thread, where
// done() then completes.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

public class ReloadInstance {
    private static final int MIN_TICKS = 40;
    private static final long TICK_MILLIS = 50L;

    private final ResourceManager manager;
    private final List<Pack> packs;
    private final Executor mainThread;
    private final int ticks;
    private final CompletableFuture<Void> done = new CompletableFuture<>();
    private volatile int ticksDone;

    private ReloadInstance(ResourceManager manager, List<Pack> packs, Executor mainThread) {
        this.manager = manager;
        this.packs = packs;
        this.mainThread = mainThread;
        // A floor of 40 ticks of 50 ms makes every reload last at least 2 seconds, even with no
        // packs; the game's reload takes as long as its loading does.
        this.ticks = Math.max(MIN_TICKS, packs.size());
    }

    /**
     * Starts reloading the repository's selected packs into the manager. Call on the client
     * thread; mainThread runs a task there (Minecraft::execute).
     */
    public static ReloadInstance start(PackRepository repository, ResourceManager manager, Executor mainThread) {
        repository.reload();
        ReloadInstance reload = new ReloadInstance(manager, repository.getSelectedPacks(), mainThread);
        Thread worker = new Thread(reload::run, "Resource Reload");
        worker.setDaemon(true);
        worker.start();
        return reload;
    }

    private void run() {
        List<ResourceManager.LoadedPack> loaded = new ArrayList<>();
        try {
            for (int tick = 0; tick < this.ticks; tick++) {
                if (tick < this.packs.size()) {
                    ResourceManager.LoadedPack.load(this.packs.get(tick), loaded);
                }
                Thread.sleep(TICK_MILLIS);
                this.ticksDone = tick + 1;
            }
            this.mainThread.execute(() -> {
                this.manager.apply(loaded);
                this.done.complete(null);
            });
        } catch (Throwable t) {
            this.mainThread.execute(() -> this.done.completeExceptionally(t));
        }
    }

    /** How far the reload is, from 0 to 1. */
    public float getActualProgress() {
        return this.ticksDone / (float) this.ticks;
    }

    /** Completes on the client thread once the manager holds the new packs. */
    public CompletableFuture<Void> done() {
        return this.done;
    }
}
