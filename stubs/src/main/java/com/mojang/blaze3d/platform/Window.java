// Stand-in for the game's window: a size and a GUI scale, no real window.
package com.mojang.blaze3d.platform;

public class Window {
    public final int guiWidth;
    public final int guiHeight;
    private final double guiScale;

    public Window(int guiWidth, int guiHeight, double guiScale) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.guiScale = guiScale;
    }

    public double m_85449_() {
        return this.guiScale;
    }

    public int m_85441_() {
        return (int) (this.guiWidth * this.guiScale);
    }

    public int m_85442_() {
        return (int) (this.guiHeight * this.guiScale);
    }
}
