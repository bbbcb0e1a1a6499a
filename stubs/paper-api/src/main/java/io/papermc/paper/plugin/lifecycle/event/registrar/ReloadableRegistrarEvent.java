// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.plugin.lifecycle.event.registrar;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;

/** Hands a registrar (such as Commands) to the handler. */
public interface ReloadableRegistrarEvent<R> extends LifecycleEvent {
    R registrar();
}
