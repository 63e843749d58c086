// Stand-in for CameraX's (Mutable)OptionsBundle: use-case options by key.
package cameraimpl;

import java.util.HashMap;
import java.util.Map;

public final class OptionBundle {
    /**
     * Keys are plain strings here; CameraX keys options by Option objects.
     */
    private final Map<String, Object> options = new HashMap<>();

    public static OptionBundle from(OptionBundle source) {
        OptionBundle copy = new OptionBundle();
        copy.options.putAll(source.options);
        return copy;
    }

    public void insertOption(String key, Object value) {
        options.put(key, value);
    }
}
