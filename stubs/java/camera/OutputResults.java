// Stand-in for CameraX's ImageCapture.OutputFileResults: handed to onImageSaved; callers read nothing from it.
package camera;

public final class OutputResults {
}
