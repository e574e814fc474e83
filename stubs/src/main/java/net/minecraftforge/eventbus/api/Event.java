// Stand-in for Forge's event: an event of net.neoforged's bus.
package net.minecraftforge.eventbus.api;

public class Event extends net.neoforged.bus.api.Event {
}
