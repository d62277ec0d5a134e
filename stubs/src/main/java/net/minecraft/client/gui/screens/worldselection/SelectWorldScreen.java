// Stand-in for Minecraft's singleplayer screen: the game can't be had here. A search box, the list
// of worlds in saves/ and the buttons to play, create, edit, delete or re-create a world. Mouse
// handling and drawing are the plain Screen's.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class SelectWorldScreen extends Screen {
    private static final int LIST_TOP = 48;
    private static final int FOOTER_HEIGHT = 64;

    protected final Screen lastScreen;
    protected EditBox searchBox;
    private WorldSelectionList list;
    private StringWidget titleText;
    private Button selectButton;
    private Button createButton;
    private Button editButton;
    private Button deleteButton;
    private Button recreateButton;
    private Button backButton;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.literal("Select World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        this.titleText = this.addRenderableOnly(new StringWidget(this.title, this.font));
        this.searchBox = this.addRenderableWidget(new EditBox(this.font, this.width / 2 - 100, 22, 200, 20, Component.literal("Search")));
        this.searchBox.setHint(Component.literal("Search worlds"));
        this.list = this.addRenderableWidget(new WorldSelectionList(this, this.minecraft, this.width, this.listHeight(), LIST_TOP, this.searchBox.getValue()));
        this.searchBox.setResponder(value -> this.list.updateFilter(value));

        this.selectButton = this.addRenderableWidget(Button.builder(Component.literal("Play Selected World"),
            button -> this.list.getSelectedOpt().ifPresent(WorldSelectionList.WorldListEntry::joinWorld)).size(150, 20).build());
        this.createButton = this.addRenderableWidget(Button.builder(Component.literal("Create New World"),
            button -> this.minecraft.setScreenAndShow(new CreateWorldScreen(this))).size(150, 20).build());
        this.editButton = this.addRenderableWidget(Button.builder(Component.literal("Edit"),
            button -> this.list.getSelectedOpt().ifPresent(WorldSelectionList.WorldListEntry::editWorld)).size(71, 20).build());
        this.deleteButton = this.addRenderableWidget(Button.builder(Component.literal("Delete"),
            button -> this.list.getSelectedOpt().ifPresent(WorldSelectionList.WorldListEntry::deleteWorld)).size(71, 20).build());
        this.recreateButton = this.addRenderableWidget(Button.builder(Component.literal("Re-Create"),
            button -> this.list.getSelectedOpt().ifPresent(WorldSelectionList.WorldListEntry::recreateWorld)).size(71, 20).build());
        this.backButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK,
            button -> this.onClose()).size(71, 20).build());
        this.layoutWidgets();
        this.setFocused(this.searchBox);
        this.updateButtonStatus(null);
    }

    @Override
    protected void repositionElements() {
        this.layoutWidgets();
        this.list.updateSizeAndPosition(this.width, this.listHeight(), LIST_TOP);
    }

    /** Coming back to this screen (from create, edit, delete...) shows the worlds as they are now. */
    @Override
    public void added() {
        if (this.list != null) {
            this.list.reloadWorldList();
        }
    }

    private int listHeight() {
        return Math.max(0, this.height - FOOTER_HEIGHT - LIST_TOP);
    }

    private void layoutWidgets() {
        this.titleText.setX(this.width / 2 - this.titleText.getWidth() / 2);
        this.titleText.setY(8);
        this.searchBox.setX(this.width / 2 - 100);
        int left = this.width / 2 - 154;
        int top = this.height - 52;
        this.selectButton.setX(left);
        this.selectButton.setY(top);
        this.createButton.setX(left + 158);
        this.createButton.setY(top);
        Button[] lowerRow = {this.editButton, this.deleteButton, this.recreateButton, this.backButton};
        for (int i = 0; i < lowerRow.length; i++) {
            lowerRow[i].setX(left + i * 79);
            lowerRow[i].setY(top + 24);
        }
    }

    /** Called when the list's selection changes: the world buttons work only with a world selected. */
    public void updateButtonStatus(LevelSummary summary) {
        if (this.selectButton == null) {
            return;
        }
        boolean selected = summary != null;
        boolean free = selected && !summary.isLocked();
        this.selectButton.active = selected && summary.primaryActionActive();
        this.editButton.active = free;
        this.deleteButton.active = free;
        this.recreateButton.active = free;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.lastScreen);
    }
}
