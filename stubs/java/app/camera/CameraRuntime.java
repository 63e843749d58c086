// Stand-in for CameraX's runtime object (CameraX): its camera repository, which holds the stand-in's one back
// camera, and its executor, which runs tasks on the calling thread.
package app.camera;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class CameraRuntime {
    public final Repository repository;
    public final Executor executor = Runnable::run;

    public CameraRuntime(Object camera) {
        repository = new Repository(Collections.singletonList(camera));
    }

    public static final class Repository {
        private final List<Object> cameras;

        Repository(List<Object> cameras) {
            this.cameras = cameras;
        }

        public List<Object> cameras() {
            return cameras;
        }
    }
}
