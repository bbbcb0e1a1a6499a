/*
 * Single-method contract: implementers supply a no-argument reload with no result.
 */
package com.syvolor.juicytpa.core;

public interface Reloadable {

    void reload();
}
