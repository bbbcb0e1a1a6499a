/*
 * Decides whether a newer release exists and keeps the outcome as a pending update that other code
 * can poll. checkNow first clears the previous result, then stops early when checking is disabled,
 * nothing is fetched, fetching throws, or the fetched version is not newer. Only a strictly newer
 * version sets pending and logs it. pending is volatile because checkNow runs on an async task
 * while pendingUpdate can be read from other threads.
 */
package com.syvolor.juicytpa.update;

import java.util.Optional;
import java.util.logging.Logger;

public final class UpdateCheckService {
    private final UpdateCheckHttp http;
    private final Logger logger;
    private volatile UpdateAvailable pending;

    public UpdateCheckService(final UpdateCheckHttp http, final Logger logger) {
        this.http = http;
        this.logger = logger;
    }

    public Optional<UpdateAvailable> pendingUpdate() {
        return Optional.ofNullable(this.pending);
    }

    public void checkNow(final UpdateCheckSettings settings, final String currentVersion) {
        // Cleared up front, so a disabled, empty or failed check also withdraws an earlier notice.
        this.pending = null;
        if (!settings.enabled()) {
            return;
        }
        final GitHubRelease release;
        try {
            final Optional<GitHubRelease> fetched = this.http.fetchLatest();
            if (fetched.isEmpty()) {
                return;
            }
            release = fetched.get();
        } catch (final Exception exception) {
            // The failure is logged as a warning and not rethrown, leaving pending null.
            this.logger.warning("Update check failed: " + exception.getMessage());
            return;
        }

        final UpdateVersion current = UpdateVersion.parse(currentVersion);
        final UpdateVersion latest = UpdateVersion.parse(release.versionNumber());
        // An equal or older version leaves pending null and logs nothing.
        if (!latest.isNewerThan(current)) {
            return;
        }

        // Both versions are stored as UpdateVersion.toString() text, not the raw input strings.
        this.pending = new UpdateAvailable(
            latest.toString(),
            current.toString(),
            release.pageUrl(),
            "https://modrinth.com/project/juicytpa"
        );
        this.logger.info("JuicyTPA " + latest + " is available (running " + current + "): " + release.pageUrl());
    }
}
