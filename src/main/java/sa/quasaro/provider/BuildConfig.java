package sa.quasaro.provider;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "sa.quasaro.provider";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.1.0";

    /** Google Maps SDK key. */
    public static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";
}
