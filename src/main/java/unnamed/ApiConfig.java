package unnamed;

import android.net.Uri;

public class ApiConfig {

    public static ApiConfig instance;

    public ApiConfig() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ApiConfig getInstance() {
        if(instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }
    /**
     * Appends socialUrl, URL-encoded, after the url= query key of the resolve path.
     */
    public String buildResolvePath(String socialUrl) {
        socialUrl = StringUtils.concat( "/1/resolve?url=", Uri.encode(socialUrl) );
        return socialUrl;
    }

    // The system property repost.backend (e.g. http://127.0.0.1:PORT) points both hosts at the
    // backend stand-in of stubs/ (com.melroza.backend.BackendStandIn).
    public String getAppHost() {
        return System.getProperty("repost.backend", "https://backend.example");
    }

    public String getRepostHost() {
        return System.getProperty("repost.backend", "https://resolver.example");
    }

    public String getApiPath() {
        return "/mobileappsbackend/apps/api/instarepost/v1/api.php";
    }

}
