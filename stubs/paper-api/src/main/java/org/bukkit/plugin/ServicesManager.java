// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    /** The highest-priority provider of the service, or null. */
    <T> T load(Class<T> service);
}
