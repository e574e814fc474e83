// Stand-in for the game's keyboard handler: the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    public String clipboard = "";

    public void m_90911_(String text) {
        this.clipboard = text;
    }
}
