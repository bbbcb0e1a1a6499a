/*
 * Schedules a Runnable to run once after a given number of server ticks.
 */
package com.syvolor.juicytpa.tpa;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

/**
 * Generic delayed-task scheduler.
 */
public interface TaskScheduler {

    ScheduledTask runLater(Runnable task, long delayTicks);
}
