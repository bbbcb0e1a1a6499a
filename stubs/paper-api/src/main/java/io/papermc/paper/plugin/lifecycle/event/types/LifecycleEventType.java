// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;

/** Names one kind of lifecycle event; O is the owner that may handle it. */
public record LifecycleEventType<O, E extends LifecycleEvent>(String name) {
}
