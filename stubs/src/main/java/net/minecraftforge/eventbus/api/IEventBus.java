// Stand-in for Forge's event bus: hands on to net.neoforged's bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;

public class IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    public <T extends Event> void addListener(Consumer<T> listener) {
        this.bus.addListener(listener);
    }

    public <T extends Event> T post(T event) {
        return this.bus.post(event);
    }
}
