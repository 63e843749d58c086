// Stand-in for a small CameraX/ML Kit callback chosen by kind: as a failure listener it logs the failed scan.
package callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class SimpleCallback implements OnFailureListener {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("SimpleCallback", "Barcode scan failed", e);
    }
}
