// Stand-in for the renderer's pipeline: there is no renderer here, a pipeline is only its name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
