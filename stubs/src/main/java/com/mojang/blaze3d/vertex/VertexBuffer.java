// Stand-in for the game's GPU vertex buffer: holds the uploaded vertices; a draw logs them; live counts the open ones.
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public static int live;
    private BufferBuilder.RenderedBuffer uploaded = new BufferBuilder.RenderedBuffer(List.of());

    public VertexBuffer(Usage usage) {
        live++;
    }

    public static void m_85931_() {
    }

    public void m_85921_() {
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        this.uploaded = buffer;
    }

    public void m_253207_(Matrix4f view, Matrix4f projection, ShaderInstance shader) {
        this.uploaded.draw();
    }

    @Override
    public void close() {
        live--;
    }

    public enum Usage {
        STATIC
    }
}
