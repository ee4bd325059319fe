package unnamed;

/**
 * Another name for RemoteConfig: values is the same config object.
 */
public class AppConfig extends RemoteConfig {
}
