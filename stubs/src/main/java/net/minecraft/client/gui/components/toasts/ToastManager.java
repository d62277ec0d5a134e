// Stand-in for Minecraft's toast manager: the game can't be had here. It keeps each toast for the
// 5 seconds it would show, so the console's `screen` can list them.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private static final long SHOWN_MILLIS = 5000L;
    private final List<SystemToast> toasts = new ArrayList<>();
    private final List<Long> shownAt = new ArrayList<>();

    /** The toasts still on screen, oldest first. */
    public synchronized List<SystemToast> visibleToasts() {
        long now = System.currentTimeMillis();
        for (int i = toasts.size() - 1; i >= 0; i--) {
            if (now - shownAt.get(i) > SHOWN_MILLIS) {
                toasts.remove(i);
                shownAt.remove(i);
            }
        }
        return new ArrayList<>(toasts);
    }

    synchronized void addOrUpdate(SystemToast toast) {
        int old = toasts.indexOf(toasts.stream().filter(shown -> shown.id() == toast.id()).findFirst().orElse(null));
        if (old >= 0) {
            toasts.remove(old);
            shownAt.remove(old);
        }
        toasts.add(toast);
        shownAt.add(System.currentTimeMillis());
    }
}
