package org.valdelio.cmar_android.src;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valdelio.sjrmc";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "SJRMC";
    public static final int VERSION_CODE = 87;
    public static final String VERSION_NAME = "5.0.50";
    public static final String ascensionAuthority = "com.valdelio.sjrmc.data.ASContentProvider";
    public static final String symptomCheckerAuthority = "com.valdelio.sjrmc.data.SCContentProvider";
}
