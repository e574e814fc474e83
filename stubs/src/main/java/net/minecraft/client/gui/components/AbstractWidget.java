// Stand-in for the game's widget: a box with a message, drawn as its text, that takes left clicks and drags.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280653_(Minecraft.m_91087_().f_91062_, this.message, this.x + this.width / 2, this.y + (this.height - 8) / 2, 0xFFFFFF);
    }

    /**
     * The game also checks that the widget is active and visible and plays a click sound; this
     * stub does neither.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        onClick(mouseX);
        return true;
    }

    /**
     * The game's widget drags only for a valid click button; this stub calls onDrag for any
     * button.
     */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        onDrag(mouseX);
        return true;
    }

    protected abstract void onClick(double mouseX);

    protected void onDrag(double mouseX) {
    }
}
