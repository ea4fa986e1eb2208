package app.resources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Which store services this device has: Google's or Huawei's, told by the packages installed.
 */
public final class HuaweiServiceCheck {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isHuaweiDevice() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isGoogleServicesAvailable() {
        return isInstalled("com.google.android.gms");
    }

    public static boolean isGooglePlayAvailable() {
        return isInstalled("com.android.vending");
    }

    public static boolean isHuaweiServicesAvailable() {
        return isInstalled("com.huawei.hwid");
    }

    private static boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }
}
