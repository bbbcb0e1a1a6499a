/*
 * Version string and page link of the latest release, as fetchLatest returns.
 */
package com.syvolor.juicytpa.update;

public record GitHubRelease(String versionNumber, String pageUrl) {
}
