/*
 * Mixin invoker that exposes Screen's protected addRenderableWidget, which OptionsScreenMixin uses
 * to register its replacement video button.
 */
package com.dorlarex.futuristicmc.mixin.client;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenInvoker {
	@Invoker("addRenderableWidget")
	GuiEventListener futuristicMc$addRenderableWidget(GuiEventListener widget);
}
