// Stand-in for a CameraX internal (readable option set): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public interface ReadableConfig {
    /** Throws IllegalArgumentException when the option is not set. */
    Object retrieveOption(String key);
}
