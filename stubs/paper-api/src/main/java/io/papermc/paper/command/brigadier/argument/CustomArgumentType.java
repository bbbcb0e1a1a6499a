// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package io.papermc.paper.command.brigadier.argument;

import com.mojang.brigadier.arguments.ArgumentType;

/** An argument parsed by the plug-in, shown to clients as its native type. */
public interface CustomArgumentType<T, N> extends ArgumentType<T> {
    ArgumentType<N> getNativeType();
}
