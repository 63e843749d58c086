// Stand-in for CameraX's Camera (the device): its frames and photos come from the image file named by the
// system property fuma.camera.image (read at each use), or are a blank white 640x480 picture when it is unset.
package provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.camera.FrameAnalysis;
import app.camera.Preview;
import control.LensControl;

public final class CameraSession {
    public static final String IMAGE_PROPERTY = "fuma.camera.image";
    private static final long FRAME_INTERVAL_MS = 150L;

    private static String frameKey;
    private static Bitmap frame;

    private final LensControl cameraControl = new LensControl();
    private final List<Timer> bindings = new ArrayList<>();

    public LensControl getCameraControl() {
        return cameraControl;
    }

    /** Unbinds everything bound to this camera. */
    public void release() {
        unbindAll();
    }

    /**
     * Every 150 ms, while the owner is at least STARTED, shows the current frame on the bound Preview and
     * hands it to the bound FrameAnalysis; stops on unbindAll or when the owner is destroyed.
     */
    synchronized void bind(LifecycleOwner owner, Object[] useCases) {
        Timer timer = new Timer("camera-frames", true);
        bindings.add(timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Lifecycle.State state = owner.getLifecycle().getCurrentState();
                if (state == Lifecycle.State.DESTROYED) {
                    timer.cancel();
                } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    Bitmap current = frame();
                    for (Object useCase : useCases) {
                        if (useCase instanceof Preview) {
                            ((Preview) useCase).show(current);
                        } else if (useCase instanceof FrameAnalysis && !((FrameAnalysis) useCase).deliver(current)) {
                            timer.cancel();
                        }
                    }
                }
            }
        }, 0L, FRAME_INTERVAL_MS);
    }

    synchronized void unbindAll() {
        for (Timer timer : bindings) {
            timer.cancel();
        }
        bindings.clear();
    }

    /** The current frame; the file is decoded again only when the setting or the file changes. */
    private static synchronized Bitmap frame() {
        String path = System.getProperty(IMAGE_PROPERTY);
        String key = path == null ? "" : path + "@" + new File(path).lastModified();
        if (!key.equals(frameKey)) {
            if (path == null) {
                frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.WHITE);
            } else {
                frame = BitmapFactory.decodeFile(path);
            }
            frameKey = key;
        }
        return frame;
    }

    /** Writes a photo to file: a copy of the image file, or the blank frame as JPEG. */
    public static void writePhoto(File file) throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path != null) {
            // Copies the file's bytes as they are, so a PNG source stays PNG; CameraX's
            // ImageCapture saves JPEG.
            Files.copy(new File(path).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            frame().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
