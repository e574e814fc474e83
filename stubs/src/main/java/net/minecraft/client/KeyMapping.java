// Stand-in for the game's key mapping: its key, and the presses not yet taken.
package net.minecraft.client;

public class KeyMapping {
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == this.key;
    }

    public boolean m_90859_() {
        if (this.clicks == 0) return false;
        this.clicks--;
        return true;
    }

    public void press() {
        this.clicks++;
    }
}
