package com.melvanor.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

/** The key that opens the map. The open screen closes itself on the same key. */
public final class MelvanorKeys {
    public static final KeyMapping OPEN_KEY = new KeyMapping("key.melvanor.open", GLFW.GLFW_KEY_M, "key.categories.melvanor");

    private MelvanorKeys() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_KEY);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        while (OPEN_KEY.m_90859_()) {
            // The map needs a world to capture.
            if (mc.f_91073_ != null && mc.f_91074_ != null) mc.m_91152_(new MelvanorScreen());
        }
    }
}
