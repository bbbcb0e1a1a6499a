// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEvent {
}
