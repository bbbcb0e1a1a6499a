// Stand-in for the Paper server (host program), written for this project: the main thread, its ticks and the schedulers.
package standin.server;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * One "Server thread" ticks 20 times a second of wall-clock time; a task due at tick n runs during
 * tick n. Actions submitted to the thread run between ticks. Async tasks run on a worker pool.
 */
final class Scheduling implements GlobalRegionScheduler, BukkitScheduler, AsyncScheduler {
    static final long TICK_MILLIS = 50;

    /** A task for the main thread or the worker pool. */
    static final class Task implements ScheduledTask, BukkitTask {
        private final Plugin plugin;
        private final Consumer<ScheduledTask> body;
        private final long due;
        private volatile boolean cancelled;

        Task(Plugin plugin, Consumer<ScheduledTask> body, long due) {
            this.plugin = plugin;
            this.body = body;
            this.due = due;
        }

        @Override
        public Plugin getOwningPlugin() { return plugin; }

        @Override
        public void cancel() { cancelled = true; }

        @Override
        public boolean isCancelled() { return cancelled; }
    }

    private final StandInServer server;
    private final ScheduledExecutorService main;
    private final ExecutorService async;
    private final List<Task> pending = new ArrayList<>();
    private volatile Thread mainThread;
    private long tick;

    Scheduling(StandInServer server) {
        this.server = server;
        this.main = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "Server thread");
            thread.setDaemon(true);
            mainThread = thread;
            return thread;
        });
        AtomicInteger count = new AtomicInteger();
        this.async = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "Async worker #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        main.scheduleAtFixedRate(this::tick, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Runs the action on the main thread and waits for it; a throwable is logged. */
    void onMain(Runnable action) {
        Runnable guarded = () -> {
            try {
                action.run();
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, "Unhandled exception on the server thread", t);
            }
        };
        if (isMainThread()) {
            guarded.run();
            return;
        }
        try {
            main.submit(guarded).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            server.getLogger().log(Level.SEVERE, "Could not run on the server thread", e);
        }
    }

    /** Schedules the body to run on the main thread after delayTicks (at least one) ticks. */
    Task schedule(Plugin plugin, Consumer<ScheduledTask> body, long delayTicks) {
        synchronized (pending) {
            // A delay of zero or less is clamped to one tick here, whereas Paper's runDelayed
            // rejects it with IllegalArgumentException.
            Task task = new Task(plugin, body, tick + Math.max(1, delayTicks));
            pending.add(task);
            return task;
        }
    }

    private void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (pending) {
            tick++;
            for (Iterator<Task> it = pending.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.due <= tick) {
                    due.add(task);
                    it.remove();
                }
            }
        }
        due.forEach(this::runTask);
    }

    private void runTask(Task task) {
        // Bukkit throws IllegalPluginAccessException when a disabled plug-in schedules a task;
        // here the task is queued anyway and silently skipped when it comes due.
        if (task.cancelled || !task.plugin.isEnabled()) return;
        try {
            task.body.accept(task);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Task of " + task.plugin.getName() + " generated an exception", t);
        }
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        return schedule(plugin, task, 1);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return schedule(plugin, task, delayTicks);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, t -> task.run(), 1);
    }

    @Override
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        Task scheduled = new Task(plugin, task, -1);
        async.execute(() -> runTask(scheduled));
        return scheduled;
    }

    /** Stops ticking and lets running async tasks finish for a moment. */
    void shutdown() {
        main.shutdownNow();
        async.shutdown();
        try {
            main.awaitTermination(2, TimeUnit.SECONDS);
            if (!async.awaitTermination(2, TimeUnit.SECONDS)) async.shutdownNow();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
