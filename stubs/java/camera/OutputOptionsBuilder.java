// Stand-in for CameraX's ImageCapture.OutputFileOptions.Builder for a file: the other destinations stay null.
package camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.io.File;
import java.io.OutputStream;

public final class OutputOptionsBuilder {
    public final File file;
    public final ContentResolver contentResolver = null;
    public final Uri saveCollection = null;
    public final ContentValues contentValues = null;
    public final OutputStream outputStream = null;

    public OutputOptionsBuilder(File file) {
        this.file = file;
    }
}
