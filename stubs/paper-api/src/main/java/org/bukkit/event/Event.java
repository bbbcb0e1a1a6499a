// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
