// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.event;

/** Marker for classes whose @EventHandler methods are registered with the plugin manager. */
public interface Listener {
}
