/*
 * Tests MihoyoAndroidUtil against a Robolectric Unity activity and its shadows. It covers the
 * signature hash, the META-INF checksum of a zip file, the OBB and external storage paths, hard
 * and soft restarts, opening a URI, and checks for installed packages. Each result is compared
 * with what the shadow package manager, alarm manager or started intent records.
 */
package com.landaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MihoyoAndroidUtilTest {
    private final MihoyoAndroidUtil util = new MihoyoAndroidUtil(false);
    private Activity unity;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * %032x pads the MD5 to 32 hex digits, keeping the leading zeros that BigInteger drops.
     * substring(8, 24) keeps the middle 16 digits.
     */
    private static String middleOfMd5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest)).substring(8, 24);
    }

    @Test
    public void signIsTheHexHashOfTheFirstSignature() {
        PackageInfo installed = shadowOf(unity.getPackageManager()).getInternalMutablePackageInfo(unity.getPackageName());
        // With no signatures set on the installed package, getSign answers "0".
        assertEquals("0", util.getSign(unity));

        Signature first = new Signature("308201a53082010ea003020102");
        // Only the first of the two signatures counts; its hashCode is written in hex.
        installed.signatures = new Signature[] {first, new Signature("3082")};
        assertEquals(Integer.toHexString(first.hashCode()), util.getSign(unity));
    }

    @Test
    public void metaInfCheckSumIsTimeAndMetaInfNames() throws Exception {
        File apk = new File(unity.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Two entries are under META-INF and one is not, so the checksum can show that only
            // META-INF names are hashed.
            for (String name : new String[] {"META-INF/MANIFEST.MF", "classes.dex", "META-INF/CERT.SF"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        long before = System.currentTimeMillis();
        // The checksum has the form hexTime_hash, split here at the underscore.
        String[] parts = util.getMetaInfCheckSum(apk.getPath()).split("_");
        long time = Long.parseLong(parts[0], 16);
        assertTrue(before <= time && time <= System.currentTimeMillis());
        // The names are joined in zip order without the "META-INF/" prefix and without
        // classes.dex, giving "MANIFEST.MFCERT.SF".
        assertEquals(middleOfMd5("MANIFEST.MFCERT.SF"), parts[1]);

        File notZip = new File(unity.getCacheDir(), "plain.txt");
        Files.write(notZip.toPath(), "not a zip".getBytes("UTF-8"));
        // A file that is not a zip still gives a checksum, whose hash part is that of an empty
        // name list.
        assertTrue(util.getMetaInfCheckSum(notZip.getPath()).endsWith("_" + middleOfMd5("")));
    }

    @Test
    public void pathsAreTheActivitysObbAndExternalFolders() {
        // Gives the shadow environment an external directory before the paths are read.
        ShadowEnvironment.addExternalDir("sdcard");
        assertEquals(unity.getObbDir().getPath(), util.getObbPath(unity));
        assertEquals(unity.getObbDir().getAbsolutePath(), util.getAbsoluteObbPath(unity));
        assertEquals(unity.getExternalFilesDir(null).getPath(), util.getExternalPath(unity));
    }

    @Test
    public void restartSchedulesTheLaunchAndFinishes() {
        long now = System.currentTimeMillis();
        util.restartMyApp(unity);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) unity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm must fire about 100 ms after the call: no earlier than now plus 100 and no
        // later than the time after the call plus 100.
        assertTrue(alarm.getTriggerAtMs() >= now + 100 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 100);
        // The launch intent is read from the alarm's PendingIntent.
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(unity.isFinishing());
    }

    @Test
    public void softRestartStartsTheLaunchIntentOnTop() {
        util.restartMyAppSoft(unity);

        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The soft restart starts the launch activity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void redirectViewsTheUriInANewTask() {
        util.RedirectToChannelUri(unity, "market://details?id=com.landaRen.android_hsod2");

        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.landaRen.android_hsod2"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void onlyInstalledPackagesAreInstalled() {
        // The app's own package counts as installed, while an unknown package name does not.
        assertTrue(util.IsAppInstalled(unity, unity.getPackageName()));
        assertFalse(util.IsAppInstalled(unity, "com.example.notinstalled"));
    }
}
