/*
 * Captures the type List of ScanLog so Gson can deserialise JSON arrays into it.
 */
package app.scan;

import com.google.gson.reflect.TypeToken;
import com.dratara.fuma.manager.ScanLog;

import java.util.List;

public final class ScanLogListTypeToken extends TypeToken<List<? extends ScanLog>> {
}
