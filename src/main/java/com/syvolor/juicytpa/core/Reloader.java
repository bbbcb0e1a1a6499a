package com.syvolor.juicytpa.core;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reloads the registered modules in registration order. A failing module is logged and the rest
 * still reload.
 */
public final class Reloader {

    private final Logger logger;
    private final List<Reloadable> modules = new ArrayList<>();

    public Reloader(Logger logger) {
        this.logger = logger;
    }

    public void register(Reloadable module) {
        modules.add(module);
    }

    /**
     * Returns false when any module failed.
     */
    public boolean reloadAll() {
        boolean ok = true;
        for (Reloadable module : modules) {
            try {
                module.reload();
            } catch (Exception e) {
                ok = false;
                logger.log(Level.SEVERE, "Reload failed in " + module.getClass().getSimpleName(), e);
            }
        }
        return ok;
    }
}
