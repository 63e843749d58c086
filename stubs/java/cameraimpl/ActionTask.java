// Stand-in for a CameraX internal (camera control action posted to an executor): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public final class ActionTask implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public ActionTask(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
