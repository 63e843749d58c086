/*
 * On click, takes a link from the stored text and opens it in WebViewActivity; when no link is
 * found, the click does nothing.
 */
package app.scan;

import util.BitmapCropper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dratara.fuma.manager.ScanResultActivity;
import com.dratara.fuma.manager.WebViewActivity;

public final class ScanResultClickListener implements View.OnClickListener {
    public final ScanResultActivity activity;
    /**
     * Passed unchanged to extractUrl on every click; only the extracted value is opened.
     */
    public final String url;

    public ScanResultClickListener(ScanResultActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        // Opens the in-app browser only when a link could be taken from the scanned text
        String target = BitmapCropper.extractUrl(this.url);
        if (target != null) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // WebViewActivity receives the link under the extra key url.
            intent.putExtra("url", target);
            context.startActivity(intent);
        }
    }
}
