// Stand-in for Forge's EventBus: hands Forge listeners and @SubscribeEvent methods of either loader on to one real bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.neoforged.bus.api.Event;

public class EventBus implements IEventBus {
    private final net.neoforged.bus.api.IEventBus bus;

    public EventBus(net.neoforged.bus.api.IEventBus bus) {
        this.bus = bus;
    }

    @Override
    public net.neoforged.bus.api.IEventBus bus() {
        return bus;
    }

    // A class registers its static listeners, an object its instance ones, under either loader's annotation.
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        boolean neoListeners = false;
        for (Method method : type.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            neoListeners |= method.isAnnotationPresent(net.neoforged.bus.api.SubscribeEvent.class);
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe != null) {
                addMethod(isClass ? null : target, method, subscribe);
            }
        }
        if (neoListeners) {
            bus.register(target);
        }
    }

    @SuppressWarnings("unchecked")
    private void addMethod(Object owner, Method method, SubscribeEvent subscribe) {
        // Forge rejects a listener method that does not take exactly one Event parameter; here the
        // first parameter type is cast without that check.
        Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
        bus.addListener(subscribe.priority().toBus(), subscribe.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(owner, event);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        });
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    @Override
    public <T extends Event> T post(T event) {
        return bus.post(event);
    }
}
