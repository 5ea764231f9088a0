// Stand-in for Firebase Remote Config. The "server" publishes key=value pairs in a properties
// file: the file named by the system property remoteconfig.file, else remote_config.properties at
// the class path root. A fetch reads it and makes its values the active ones.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String FILE_PROPERTY = "remoteconfig.file";
    private static final String RESOURCE = "/remote_config.properties";
    private static FirebaseRemoteConfig instance;

    private Properties active = new Properties();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Only stored here, so the minimum fetch interval never throttles fetchAndActivate.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the published values and activates them; on failure the active ones stay. */
    public Task<Boolean> fetchAndActivate() {
        // Runs synchronously and always yields true on success. Firebase fetches asynchronously
        // and yields false when nothing new was activated.
        Properties fetched = new Properties();
        try (InputStream in = openPublished()) {
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        active = fetched;
        return Tasks.forResult(true);
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        return active.getProperty(key, "");
    }

    private static InputStream openPublished() throws IOException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new FileNotFoundException(RESOURCE);
        }
        return in;
    }
}
