// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

public interface LifecycleEventManager<O> {
    <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super O, E> eventType,
                                                        LifecycleEventHandler<? super E> handler);
}
