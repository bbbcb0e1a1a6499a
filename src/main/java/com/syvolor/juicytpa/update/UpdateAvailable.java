/*
 * Newer and running versions plus the two links shown to admins.
 */
package com.syvolor.juicytpa.update;

public record UpdateAvailable(String latest, String current, String url, String modrinthUrl) {
}
