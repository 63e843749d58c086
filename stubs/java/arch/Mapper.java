// Stand-in for a CameraX internal (value mapping function): compile-only shell, the camera is not rebuilt.
package arch;

public interface Mapper {
    Object applyFunction(Object input);
}
