// Stand-in for the game's matrix stack: nothing is rendered, so it keeps nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    public void m_85836_() {
    }

    public void m_166856_() {
    }

    public void m_252931_(Matrix4f matrix) {
    }

    public void m_85849_() {
    }
}
