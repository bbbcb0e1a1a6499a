// Stand-in for the Paper server (host program), written for this project: a LuckPerms stand-in answering meta look-ups.
package standin.server;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.entity.Player;

/**
 * Answers only LuckPermsProvider.get().getUserManager().getUser(UUID) (online players) and
 * user.getCachedData().getMetaData().getMetaValue(key); any other call throws UnsupportedOperationException.
 */
final class LuckPermsHost {
    private final StandInServer server;
    /** Lower-case player name to that player's meta values. */
    private final Map<String, Map<String, String>> meta = new ConcurrentHashMap<>();
    private final LuckPerms api;

    LuckPermsHost(StandInServer server) {
        this.server = server;
        UserManager users = proxy(UserManager.class, (method, args) -> {
            if (method.getName().equals("getUser") && method.getParameterTypes()[0] == UUID.class) {
                Player player = server.getPlayer((UUID) args[0]);
                // Only players online on this server get a User, whereas LuckPerms also returns
                // users it has loaded for offline players.
                return player == null ? null : user(player.getName());
            }
            return unsupported(method);
        });
        this.api = proxy(LuckPerms.class, (method, args) ->
                method.getName().equals("getUserManager") && args.length == 0 ? users : unsupported(method));
    }

    void setMeta(String player, String key, String value) {
        meta.computeIfAbsent(player.toLowerCase(Locale.ROOT), p -> new ConcurrentHashMap<>()).put(key, value);
    }

    private User user(String name) {
        CachedMetaData metaData = proxy(CachedMetaData.class, (method, args) -> {
            if (method.getName().equals("getMetaValue") && args.length == 1 && args[0] instanceof String key) {
                // A key never set for this player gives null, and no value is inherited from
                // groups or other sources as it would be in LuckPerms.
                return meta.getOrDefault(name.toLowerCase(Locale.ROOT), Map.of()).get(key);
            }
            return unsupported(method);
        });
        CachedDataManager cached = proxy(CachedDataManager.class, (method, args) ->
                method.getName().equals("getMetaData") && args.length == 0 ? metaData : unsupported(method));
        return proxy(User.class, (method, args) ->
                method.getName().equals("getCachedData") && args.length == 0 ? cached : unsupported(method));
    }

    void register() {
        provider("register", api);
    }

    void unregister() {
        provider("unregister", null);
    }

    private void provider(String name, LuckPerms instance) {
        try {
            Method method = instance == null ? LuckPermsProvider.class.getDeclaredMethod(name)
                    : LuckPermsProvider.class.getDeclaredMethod(name, LuckPerms.class);
            method.setAccessible(true);
            if (instance == null) method.invoke(null); else method.invoke(null, instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot " + name + " the LuckPerms stand-in", e);
        }
    }

    private static Object unsupported(Method method) {
        throw new UnsupportedOperationException("LuckPerms stand-in does not answer "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Object[] given = args == null ? new Object[0] : args;
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "toString" -> "LuckPerms stand-in " + type.getSimpleName();
                    case "hashCode" -> System.identityHashCode(self);
                    default -> self == given[0];
                };
            }
            return answer.apply(method, given);
        }));
    }
}
