// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.event;

/** Per-event-type marker; the host keeps the registered listeners itself. */
public class HandlerList {
}
