// Stand-in for the game client: the state the mod reads and the screen it shows; the launcher fills it in.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    public static final boolean f_91002_ = false;
    private static Minecraft instance;
    public final Options f_91066_ = new Options();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public Player f_91074_;
    public Screen f_91080_;
    private final Window window;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return this.window;
    }

    /**
     * When given null with no level loaded, the game opens its title screen instead; this stub
     * just clears the screen after calling the old screen's removal hook.
     */
    public void m_91152_(Screen screen) {
        if (this.f_91080_ != null) this.f_91080_.m_7861_();
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, this.window.guiWidth, this.window.guiHeight);
    }
}
