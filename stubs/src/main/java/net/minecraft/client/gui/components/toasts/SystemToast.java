// Stand-in for Minecraft's system toast: the game can't be had here. A toast is its title and
// message, kept by the toast manager.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public record SystemToast(SystemToastId id, Component title, Component message) {
    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addOrUpdate(new SystemToast(id, title, message));
    }

    public static final class SystemToastId {
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
    }
}
