/*
 * Fetches the latest release; empty means none, an exception means failure.
 */
package com.syvolor.juicytpa.update;

import java.util.Optional;

public interface UpdateCheckHttp {
    Optional<GitHubRelease> fetchLatest() throws Exception;
}
