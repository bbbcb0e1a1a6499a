// Stand-in for the Paper server (host program), written for this project: plug-in manager, events, services, lifecycle.
package standin.server;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

final class Plugins implements PluginManager, ServicesManager {
    /** A host program's plug-in (PlaceholderAPI, LuckPerms, OtherPlugin): it does nothing itself. */
    static final class HostPlugin extends JavaPlugin {
    }

    /** The lifecycle event manager handed to one plug-in. */
    static final class Lifecycle implements LifecycleEventManager<Plugin> {
        private final Map<LifecycleEventType<?, ?>, List<LifecycleEventHandler<?>>> handlers = new ConcurrentHashMap<>();

        @Override
        public <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super Plugin, E> eventType,
                                                                   LifecycleEventHandler<? super E> handler) {
            handlers.computeIfAbsent(eventType, t -> new CopyOnWriteArrayList<>()).add(handler);
        }

        /** Calls every handler registered for the type; a throwable is logged. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        <E extends LifecycleEvent> void fire(LifecycleEventType<?, E> type, E event, StandInServer server) {
            for (LifecycleEventHandler handler : handlers.getOrDefault(type, List.of())) {
                try {
                    handler.run(event);
                } catch (Throwable t) {
                    server.getLogger().log(Level.SEVERE, "Lifecycle event handler for " + type.name() + " failed", t);
                }
            }
        }
    }

    private record Registration(Plugin plugin, Object listener, Method method, Class<?> type) {
    }

    private record Service(Object provider, Plugin plugin, ServicePriority priority) {
    }

    private final StandInServer server;
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Service>> services = new ConcurrentHashMap<>();

    Plugins(StandInServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                registrations.add(new Registration(plugin, listener, method, method.getParameterTypes()[0]));
            }
        }
    }

    /**
     * Listeners run in registration order, with no EventPriority sorting and no ignoreCancelled
     * check, unlike Bukkit; a listener whose plug-in is disabled is skipped.
     */
    @Override
    public void callEvent(Event event) {
        for (Registration registration : registrations) {
            if (!registration.type().isInstance(event) || !registration.plugin().isEnabled()) continue;
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException e ? e.getCause() : t;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.plugin().getName(), cause);
            }
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.computeIfAbsent(service, s -> new CopyOnWriteArrayList<>()).add(new Service(provider, plugin, priority));
    }

    @Override
    public <T> T load(Class<T> service) {
        List<Service> providers = new ArrayList<>(services.getOrDefault(service, List.of()));
        return providers.stream().max(Comparator.comparing(Service::priority))
                .map(s -> service.cast(s.provider())).orElse(null);
    }
}
