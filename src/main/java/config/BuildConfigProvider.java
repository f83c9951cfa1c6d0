package config;

/**
 * Build facts of the app: version, package, build time, debug flag and the chosen server
 * environment. Implemented by BuildArgsService.
 */
public interface BuildConfigProvider {
    String getVersionName();

    String getPackageName();

    boolean isDebug();

    String getVersionCode();

    String getPackageTime();

    String getCurrentEnv();

    void setCurrentEnv(String env);
}
