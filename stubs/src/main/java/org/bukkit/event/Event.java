// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event;

/** Stand-in of the Paper API: the base of every event. Only Cancellable events may be cancelled. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) {
        if (!(this instanceof Cancellable)) throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be cancelled");
        cancelled = cancel;
    }
}
