// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit;

public record Location(double x, double y, double z) {
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
