// Stand-in for the game's Screen: its widgets and how mouse and keys reach them; it draws only its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    public static boolean shiftDown;
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public static boolean m_96638_() {
        return shiftDown;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.widgets.clear();
        this.focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> m_6702_() {
        return this.widgets;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        this.f_96541_.m_91152_(null);
    }

    public void m_280039_(GuiGraphics g) {
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : this.widgets) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : this.widgets) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                this.focused = w;
                this.dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        return this.focused != null && this.dragging && button == 0 && this.focused.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    /**
     * The game also passes the release to the widget under the mouse; this stub only ends the
     * drag.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        this.dragging = false;
        return false;
    }

    /**
     * The game passes a scroll to the widget under the mouse; this stub drops it.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /**
     * The game closes on escape only when the screen allows it; this stub always closes.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) return false;
        m_7379_();
        return true;
    }
}
