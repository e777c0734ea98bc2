package app.ui.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's package info, read once when built. packageInfo is null only if the package
 * manager cannot find the app's own package.
 */
public class AppInfo {

    public PackageInfo packageInfo;

    public AppInfo(Context context) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : "";
    }
}
