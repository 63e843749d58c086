// Stand-in for a CameraX internal (resolver that attaches a completer to a new future): compile-only shell, the camera is not rebuilt.
package resolver;

public interface FutureResolver {
    Object attachCompleter(Completer completer);
}
