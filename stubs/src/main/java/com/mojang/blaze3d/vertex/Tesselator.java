// Stand-in for the game's Tesselator: one shared builder whose end draws it.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(0x200000);

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return this.builder;
    }

    public void m_85914_() {
        this.builder.m_231175_().draw();
    }
}
