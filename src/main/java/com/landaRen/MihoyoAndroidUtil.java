/*
 * Supplies helpers for an Android activity: hex forms of the app's signing-certificate hash and of
 * an MD5 over its archive's META-INF entry names, storage directory paths, two ways to relaunch
 * the app, opening a URI and checking whether a package is installed. The class holds no state, so
 * each method works alone on the activity it is given.
 */
package com.landaRen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MihoyoAndroidUtil {
    /**
     * The flag is ignored; construction does nothing.
     */
    public MihoyoAndroidUtil(boolean unused) {

    }

    public String getSign(Activity unityPlayerActivity) {
        String sign = "0";
        PackageInfo packageInfo = null;
        PackageManager packageManager = unityPlayerActivity.getPackageManager();
        String packageName = unityPlayerActivity.getPackageName();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
            // Only the first signature is used; its hash is signed, so it may carry a minus sign.
            sign = packageInfo.signatures[0].hashCode() + "";
        }

        // The decimal string is parsed back and shown as unsigned hex, so -1 becomes "ffffffff"
        // and a missing signature gives "0".
        return Integer.toHexString(Integer.parseInt(sign));
    }

    public String getMetaInfCheckSum(String path) {
        // The timestamp is taken before the archive is read, and its hex form leads the result.
        long time = System.currentTimeMillis();

        String metainf = "";

        try {
            ZipFile zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String strName = entry.getName();
                if (strName.startsWith("META-INF/")) {
                    // Every "META-INF/" occurrence is removed, and names are joined in the
                    // archive's entry order with no separator, e.g. "MANIFEST.MF" then "CERT.SF"
                    // gives "MANIFEST.MFCERT.SF".
                    metainf += strName.replace("META-INF/", "");
                }
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If reading fails, the names gathered so far, possibly none, are still hashed.
        return Long.toHexString(time) + "_" + MD5(metainf);
    }

    public String getObbPath(Activity unityPlayerActivity) {
        File obbDir = unityPlayerActivity.getObbDir();
        return obbDir.getPath();
    }

    public String getExternalPath(Activity unityPlayerActivity) {
        File externalFilesDir = unityPlayerActivity.getExternalFilesDir(null);

        return externalFilesDir.getPath();
    }

    public String getAbsoluteObbPath(Activity unityPlayerActivity) {
        File obbDir = unityPlayerActivity.getObbDir();
        return obbDir.getAbsolutePath();
    }

    public void restartMyApp(Activity unityPlayerActivity) {
        // 重启游戏
        Intent mStartActivity = unityPlayerActivity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(unityPlayerActivity.getBaseContext().getPackageName());
        int mPendingIntentId = 0;
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent this method
        // made.
        PendingIntent mPendingIntent = PendingIntent.getActivity(unityPlayerActivity, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) unityPlayerActivity.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the launch fires about 100 ms after the current activity
        // finishes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        unityPlayerActivity.finish();

    }

    public void restartMyAppSoft(Activity unityPlayerActivity) {
        // 重启游戏
        Intent mStartActivity = unityPlayerActivity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(unityPlayerActivity.getBaseContext().getPackageName());
        // CLEAR_TOP finishes activities above the launch activity if it is already in the task;
        // the caller is not finished here.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        unityPlayerActivity.startActivity(mStartActivity);
    }

    public void RedirectToChannelUri(Activity unityPlayerActivity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The argument is parsed as a URI, not looked up as a package; NEW_TASK starts the viewer
        // in its own task.
        intent.setData(Uri.parse(packageName));
        unityPlayerActivity.startActivity(intent);
    }

    public boolean IsAppInstalled(Activity unityPlayerActivity, String packageName) {
        boolean result = false;
        try {
            // A missing package throws NameNotFoundException, which leaves the result false.
            result = unityPlayerActivity.getBaseContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String MD5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The bytes use the platform default charset.
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Each byte is mapped to 0..255 and padded to two hex digits, so -1 gives "ff" and
                // 5 gives "05".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // Of the 32 hex characters, only the middle 16 (digest bytes 4 to 11) are kept; on
            // failure the result stays empty.
            result = buf.toString().substring(8, 24);
        } catch (Exception e) {
            System.out.println(e);
        }
        return result;
    }

}
