// Stand-in for the game's slider: a click or drag sets its value from the mouse's x, then applies and relabels it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    protected void onClick(double mouseX) {
        onDrag(mouseX);
    }

    @Override
    protected void onDrag(double mouseX) {
        double old = this.f_93577_;
        // The 8 px handle's centre follows the mouse.
        this.f_93577_ = Math.max(0.0, Math.min(1.0, (mouseX - (this.x + 4)) / (this.width - 8)));
        if (old != this.f_93577_) m_5697_();
        m_5695_();
    }
}
