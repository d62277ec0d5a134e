// Stand-in for Minecraft's pack selection screen: the game can't be had here. A plain list of the
// packs the repository has, the selected ones marked; Open Pack Folder shows the packs folder, and
// Done (or Escape) hands the repository to the screen's output.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.Collection;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.StandInTitledScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.util.Util;

public class PackSelectionScreen extends StandInTitledScreen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;
    private final Path packDir;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(null, null, title, 15);
        this.repository = repository;
        this.output = output;
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        Collection<String> available = this.repository.getAvailableIds();
        Collection<String> selected = this.repository.getSelectedIds();
        int x = this.width / 2 - 150;
        int y = 32;
        if (available.isEmpty()) {
            this.addRenderableWidget(new StringWidget(x, y, 300, this.font.lineHeight, Component.literal("No packs"), this.font));
        }
        // The rows are plain text, so the selection can't be changed here, unlike Minecraft's
        // screen, where clicking moves packs between the available and selected lists.
        for (String id : available) {
            String text = (selected.contains(id) ? "[x] " : "[ ] ") + id + (selected.contains(id) ? " (selected)" : "");
            this.addRenderableWidget(new StringWidget(x, y, 300, this.font.lineHeight, Component.literal(text), this.font));
            y += this.font.lineHeight + 3;
        }
        this.addRenderableWidget(Button.builder(Component.literal("Open Pack Folder"), button -> Util.getPlatform().openPath(this.packDir))
            .bounds(this.width / 2 - 154, this.height - 27, 150, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
            .bounds(this.width / 2 + 4, this.height - 27, 150, 20).build());
    }

    @Override
    public void onClose() {
        this.output.accept(this.repository);
    }
}
