// Stand-in for Minecraft's narration marker: there is no narrator here, the type only marks widgets.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
