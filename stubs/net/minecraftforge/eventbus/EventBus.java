// Stand-in for Forge 47 (stubs/, not part of the mod): the event bus, in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object target, Method method, boolean receiveCanceled) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : type.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // A class registers its static handlers, an instance its own ones.
            if (sub != null && Modifier.isStatic(m.getModifiers()) == (target instanceof Class<?>)) {
                listeners.add(new Listener(target instanceof Class<?> ? null : target, m, sub.receiveCanceled()));
            }
        }
    }

    @Override
    public boolean post(Event event) {
        // Handlers run only in registration order, since this stub has no priorities, whereas
        // Forge calls higher-priority handlers first.
        for (Listener l : List.copyOf(listeners)) {
            if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    /** Drops every handler, as a new game start does. */
    public void clear() { listeners.clear(); }
}
