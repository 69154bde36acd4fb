/*
 * Tests that ClipboardTools copies text and reads it back through the clipboard field it keeps. A
 * clip that holds no text reads back as the string "null".
 */
package com.landaren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardToolsTest {
    @Test
    public void copiedTextComesBackAndOtherClipsReadAsNull() throws Exception {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ClipboardTools tools = new ClipboardTools();
        tools.copyTextToClipboard(unity, "gift-code-2024");
        assertEquals("gift-code-2024", tools.getTextFromClipboard());

        // Puts an intent clip, which has no text, straight onto the same clipboard that
        // ClipboardTools reads.
        ClipboardTools.clipboard.setPrimaryClip(ClipData.newIntent("launch", new Intent(Intent.ACTION_MAIN)));
        assertEquals("null", tools.getTextFromClipboard());
    }
}
