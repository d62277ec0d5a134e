/*
 * Adjusts the client options in four ways. Render distance constants in the constructor are
 * raised. The Japanese glyph variant option is kept in step with the chosen language after
 * construction and loading and before saving. The command block viewer key mapping is added to the
 * key list when loading begins.
 */
package com.dorlarex.futuristicmc.mixin.client;

import com.dorlarex.futuristicmc.client.CommandBlockViewer;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Options.class)
public abstract class OptionsMixin {
    @Shadow
    public String languageCode;

    @Shadow
    @Final
    private OptionInstance<Boolean> japaneseGlyphVariants;

    @Mutable
    @Shadow
    @Final
    public KeyMapping[] keyMappings;

    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 110))
    private int futuristicMc$increaseMaxFov(int original) {
        return 110;
    }

    /**
     * Every int 32 between the renderDistance and simulationDistance string constants in the
     * constructor becomes 64; the slice leaves 32s elsewhere untouched.
     */
    @ModifyConstant(
        method = "<init>",
        constant = @Constant(intValue = 32),
        slice = @Slice(
            from = @At(value = "CONSTANT", args = "stringValue=options.renderDistance"),
            to = @At(value = "CONSTANT", args = "stringValue=options.simulationDistance")
        )
    )
    private int futuristicMc$increaseHighMemoryRenderDistance(int original) {
        return 64;
    }

    /**
     * Same slice as above, for every int 16, which also becomes 64.
     */
    @ModifyConstant(
        method = "<init>",
        constant = @Constant(intValue = 16),
        slice = @Slice(
            from = @At(value = "CONSTANT", args = "stringValue=options.renderDistance"),
            to = @At(value = "CONSTANT", args = "stringValue=options.simulationDistance")
        )
    )
    private int futuristicMc$increaseLowMemoryRenderDistance(int original) {
        return 64;
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void futuristicMc$syncJapaneseGlyphVariantsAfterInit(CallbackInfo ci) {
        this.futuristicMc$syncJapaneseGlyphVariants();
    }

    /**
     * The constructor itself loads the options, so the keybind is added when loading starts, for
     * a saved binding for it to be read.
     */
    @Inject(method = "load", at = @At("HEAD"))
    private void futuristicMc$addCommandViewerKeybindBeforeLoad(CallbackInfo ci) {
        this.futuristicMc$addCommandViewerKeybind();
    }

    @Inject(method = "load", at = @At("RETURN"))
    private void futuristicMc$syncJapaneseGlyphVariantsAfterLoad(CallbackInfo ci) {
        this.futuristicMc$syncJapaneseGlyphVariants();
    }

    @Inject(method = "save", at = @At("HEAD"))
    private void futuristicMc$syncJapaneseGlyphVariantsBeforeSave(CallbackInfo ci) {
        this.futuristicMc$syncJapaneseGlyphVariants();
    }

    private void futuristicMc$syncJapaneseGlyphVariants() {
        // True for any language code starting with "ja" in any case, such as ja_jp; a null code
        // counts as not Japanese.
        boolean japanese = this.languageCode != null && this.languageCode.toLowerCase(Locale.ROOT).startsWith("ja");
        // Sets the option only when it differs, so an unchanged value isn't written again.
        if (!this.japaneseGlyphVariants.get().equals(japanese)) {
            this.japaneseGlyphVariants.set(japanese);
        }
    }

    private void futuristicMc$addCommandViewerKeybind() {
        KeyMapping commandViewer = CommandBlockViewer.keyMapping();
        // Matching by name skips the append when the mapping is already present, so a later load
        // doesn't add it twice.
        for (KeyMapping keyMapping : this.keyMappings) {
            if (keyMapping.getName().equals(commandViewer.getName())) {
                return;
            }
        }

        // The shadowed array is final, and @Mutable lets a copy one longer replace it, with the
        // viewer mapping in the last slot.
        this.keyMappings = Arrays.copyOf(this.keyMappings, this.keyMappings.length + 1);
        this.keyMappings[this.keyMappings.length - 1] = commandViewer;
    }
}
