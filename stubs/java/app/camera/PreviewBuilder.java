// Stand-in for CameraX's Preview.Builder: builds the Preview stand-in.
package app.camera;

public final class PreviewBuilder {
    public Preview build() {
        return new Preview();
    }
}
