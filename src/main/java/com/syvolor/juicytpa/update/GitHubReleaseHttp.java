package com.syvolor.juicytpa.update;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks GitHub's latest-release API for the plugin's repository (the one StartupBanner links).
 * The API address can be pointed elsewhere with the system property juicytpa.github.api.
 */
public final class GitHubReleaseHttp implements UpdateCheckHttp {

    static final String API_PROPERTY = "juicytpa.github.api";
    private static final String DEFAULT_API = "https://api.github.com";
    private static final String REPOSITORY = "example-dev/tpa-plugin";
    private static final Pattern TAG = Pattern.compile("\"tag_name\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern PAGE = Pattern.compile("\"html_url\"\\s*:\\s*\"([^\"]*)\"");

    private final String currentVersion;
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    public GitHubReleaseHttp(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public Optional<GitHubRelease> fetchLatest() throws Exception {
        URI uri = URI.create(System.getProperty(API_PROPERTY, DEFAULT_API) + "/repos/" + REPOSITORY + "/releases/latest");
        HttpRequest request = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofSeconds(10))
                .header("Accept", "application/vnd.github+json")
                .header("User-Agent", "JuicyTPA/" + currentVersion)
                .GET()
                .build();
        HttpResponse<String> response;
        try {
            response = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            // Connection failures often carry no message of their own.
            throw new IOException("cannot reach " + uri + " (" + e + ")", e);
        }
        // 404 means the repository has no release yet.
        if (response.statusCode() == 404) {
            return Optional.empty();
        }
        if (response.statusCode() != 200) {
            throw new IOException("GitHub answered HTTP " + response.statusCode());
        }
        // The release's own tag and page come before any nested object in GitHub's answer.
        Matcher tag = TAG.matcher(response.body());
        Matcher page = PAGE.matcher(response.body());
        if (!tag.find() || !page.find()) {
            throw new IOException("GitHub release without tag_name or html_url");
        }
        return Optional.of(new GitHubRelease(tag.group(1), page.group(1)));
    }
}
