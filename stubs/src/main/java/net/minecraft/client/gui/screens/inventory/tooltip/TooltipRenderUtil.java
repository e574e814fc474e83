// Stand-in for the game's tooltip background: draws nothing.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

public final class TooltipRenderUtil {
    private TooltipRenderUtil() {
    }

    public static void m_280205_(GuiGraphics g, int x, int y, int width, int height, int z) {
    }
}
