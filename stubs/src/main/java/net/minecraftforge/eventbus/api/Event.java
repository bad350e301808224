// Stand-in for Forge's Event: a Forge event is an event of the one real bus; cancelable ones implement ICancellableEvent.
package net.minecraftforge.eventbus.api;

import net.neoforged.bus.api.ICancellableEvent;

public abstract class Event extends net.neoforged.bus.api.Event {
    public boolean isCancelable() {
        return this instanceof ICancellableEvent;
    }

    public boolean isCanceled() {
        return this instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }

    public void setCanceled(boolean canceled) {
        if (!(this instanceof ICancellableEvent cancellable)) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass());
        }
        cancellable.setCanceled(canceled);
    }
}
