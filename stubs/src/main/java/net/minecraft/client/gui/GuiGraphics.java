// Stand-in for the game's GuiGraphics: fills and scissors do nothing; each text drawn is logged with its position.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
    }

    public void m_280024_(int x0, int y0, int x1, int y1, int argbTop, int argbBottom) {
    }

    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    public void m_280618_() {
    }

    /**
     * The colour is ignored here, while the game draws with it.
     */
    public void m_280137_(Font font, String text, int x, int y, int rgb) {
        RenderSystem.drawn.add("text " + x + " " + y + ": " + text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int rgb) {
        m_280137_(font, text.getString(), x, y, rgb);
    }

    public int m_280430_(Font font, Component text, int x, int y, int rgb) {
        m_280137_(font, text.getString(), x, y, rgb);
        return x + font.m_92852_(text);
    }
}
