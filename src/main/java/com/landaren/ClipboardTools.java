/*
 * Copies plain text to the system clipboard and reads it back. The clipboard manager is fetched
 * only in copyTextToClipboard and cached in a static field, so getTextFromClipboard returns "null"
 * until a copy has been made.
 */
package com.landaren;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ClipboardTools {
    public static ClipboardManager clipboard = null;
    public static Handler handler;

    public ClipboardTools() throws Exception {
        // Calling Looper.prepare twice on one thread throws, hence the check before giving the
        // constructing thread a Looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    public void copyTextToClipboard(Context activity, String text) throws Exception {
        clipboard = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(textCd);
    }

    public String getTextFromClipboard() {
        if (clipboard != null
                && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item of the clip is read.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            return item.getText().toString();
        }
        // A missing or non-plain-text clip yields the four-letter string "null", not a null
        // reference.
        return "null";
    }
}
