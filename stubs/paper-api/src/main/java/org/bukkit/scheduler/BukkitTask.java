// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
