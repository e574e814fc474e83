package com.melvanor;

import com.melvanor.client.MelvanorKeys;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's start: registers the client config, the open-map key and the tick listener that reads it. */
@Mod("melvanor")
public final class Melvanor {
    public Melvanor() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, MelvanorConfig.SPEC);
        // Key mappings are registered on the mod bus; ticks arrive on the Forge bus.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(MelvanorKeys::register);
        MinecraftForge.EVENT_BUS.addListener(MelvanorKeys::onClientTick);
    }
}
