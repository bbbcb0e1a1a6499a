/*
 * Holds the permission node strings shared by the command builders. They are checked both through
 * requires() predicates, as in ReloadCommand, and inside executes handlers, as with the hub root's
 * HELP check.
 */
package com.syvolor.juicytpa.command;

/**
 * Permission nodes checked by the commands; constants only.
 */
public final class Permissions {

    public static final String TPA = "juicytpa.tpa";
    public static final String TPAHERE = "juicytpa.tpahere";
    public static final String ACCEPT = "juicytpa.accept";
    public static final String DENY = "juicytpa.deny";
    public static final String CANCEL = "juicytpa.cancel";
    public static final String LIST = "juicytpa.list";
    public static final String MODE = "juicytpa.mode";
    public static final String BLOCK = "juicytpa.block";
    public static final String TRUST = "juicytpa.trust";
    public static final String TPALL = "juicytpa.tpall";
    public static final String RELOAD = "juicytpa.reload";
    public static final String HELP = "juicytpa.help";
    public static final String VERSION = "juicytpa.version";
    public static final String LANGUAGE = "juicytpa.language";

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private Permissions() {
    }
}
