// Stand-in for the game's BufferBuilder: keeps the vertices written into it; a draw logs their count and colours.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder {
    private List<Vertex> vertices = new ArrayList<>();
    private double x;
    private double y;
    private double z;
    private int argb;

    public BufferBuilder(int capacity) {
    }

    /**
     * Mode and format are ignored, and a begin while building just starts over, whereas the game's
     * BufferBuilder throws if it is already building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.vertices = new ArrayList<>();
    }

    public BufferBuilder m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public BufferBuilder m_193479_(int argb) {
        this.argb = argb;
        return this;
    }

    public void m_5752_() {
        this.vertices.add(new Vertex(this.x, this.y, this.z, this.argb));
    }

    public void m_85730_() {
        this.vertices = new ArrayList<>();
    }

    public RenderedBuffer m_231175_() {
        RenderedBuffer rendered = new RenderedBuffer(this.vertices);
        this.vertices = new ArrayList<>();
        return rendered;
    }

    public record Vertex(double x, double y, double z, int argb) {
    }

    public record DrawState(int f_85734_) {
    }

    public record RenderedBuffer(List<Vertex> vertices) {
        public DrawState m_231198_() {
            return new DrawState(this.vertices.size());
        }

        public void m_231200_() {
        }

        public void draw() {
            long colours = this.vertices.stream().mapToInt(Vertex::argb).distinct().count();
            RenderSystem.drawn.add("draw " + this.vertices.size() + " vertices, " + colours + " colours");
        }
    }
}
