// Stand-in for the game's RenderSystem: no GPU; it only keeps a log of what a frame drew, for the launcher to print.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public final class RenderSystem {
    public static final List<String> drawn = new ArrayList<>();
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static Matrix4f projection = new Matrix4f();

    private RenderSystem() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    /**
     * The sorting argument is dropped here, whereas the game's RenderSystem stores it alongside
     * the projection matrix.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projection = matrix;
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /**
     * Empty here; the game's version sets the GL viewport.
     */
    public static void viewport(int x, int y, int width, int height) {
    }

    public static void applyModelViewMatrix() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void depthMask(boolean write) {
    }

    public static void clear(int mask, boolean onOsx) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
