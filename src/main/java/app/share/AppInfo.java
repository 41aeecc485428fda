/*
 * Holds one share target as a package name, a launcher activity class, a label and an icon.
 * toString prints the first three and leaves out the icon.
 */
package app.share;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public String packageName;
    public String launcherClassName;
    public String appName;
    public Drawable icon;

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder("AppInfo{appPackageName='");
        buffer.append(packageName).append('\'').append(", appLauncherClassName='");
        buffer.append(launcherClassName).append('\'').append(", appName='");
        buffer.append(appName).append('\'').append('}');
        return buffer.toString();
    }
}
