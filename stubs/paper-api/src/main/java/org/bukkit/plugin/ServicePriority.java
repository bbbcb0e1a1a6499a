// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest,
    Low,
    Normal,
    High,
    Highest
}
