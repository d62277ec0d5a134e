// Stand-in for Minecraft's note block instrument: the game can't be had here. The instruments the
// mod names (NoteBlockMemory.instrumentIcon), in that order.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP("harp"),
    BASEDRUM("basedrum"),
    SNARE("snare"),
    HAT("hat"),
    BASS("bass"),
    FLUTE("flute"),
    BELL("bell"),
    GUITAR("guitar"),
    CHIME("chime"),
    XYLOPHONE("xylophone"),
    IRON_XYLOPHONE("iron_xylophone"),
    COW_BELL("cow_bell"),
    DIDGERIDOO("didgeridoo"),
    BIT("bit"),
    BANJO("banjo"),
    PLING("pling"),
    TRUMPET("trumpet"),
    TRUMPET_EXPOSED("trumpet_exposed"),
    TRUMPET_OXIDIZED("trumpet_oxidized"),
    TRUMPET_WEATHERED("trumpet_weathered"),
    ZOMBIE("zombie"),
    SKELETON("skeleton"),
    CREEPER("creeper"),
    DRAGON("dragon"),
    WITHER_SKELETON("wither_skeleton"),
    PIGLIN("piglin"),
    CUSTOM_HEAD("custom_head");

    /**
     * Only the serialized name is kept; Minecraft's instruments also carry a sound and whether
     * they can be tuned.
     */
    private final String serializedName;

    NoteBlockInstrument(String serializedName) {
        this.serializedName = serializedName;
    }

    public String getSerializedName() {
        return serializedName;
    }
}
