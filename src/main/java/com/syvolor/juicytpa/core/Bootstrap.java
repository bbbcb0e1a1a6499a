/*
 * Contract for one setup step, carried out by calling register.
 */
package com.syvolor.juicytpa.core;

public interface Bootstrap {

    void register();
}
