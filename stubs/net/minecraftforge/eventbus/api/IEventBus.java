// Stand-in for Forge 47 (stubs/, not part of the mod): the event bus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object, or the static ones of a class. */
    void register(Object target);

    /** Calls each handler whose parameter type the event is an instance of; true when cancelled. */
    boolean post(Event event);
}
