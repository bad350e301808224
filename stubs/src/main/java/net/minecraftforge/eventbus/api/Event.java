// Stand-in for Forge's Event: a Forge event is an event of the one real bus; cancelable ones implement ICancellableEvent.
package net.minecraftforge.eventbus.api;

import net.neoforged.bus.api.ICancellableEvent;

public abstract class Event extends net.neoforged.bus.api.Event {
    // isCanceled and setCanceled override ICancellableEvent's own in a cancelable event, so the state is kept here.
    private boolean canceled;

    public boolean isCancelable() {
        return this instanceof ICancellableEvent;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass());
        }
        this.canceled = canceled;
    }
}
