// Stand-in for the game's options: the render distance and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public int renderDistance = 8;

    public int m_193772_() {
        return this.renderDistance;
    }
}
