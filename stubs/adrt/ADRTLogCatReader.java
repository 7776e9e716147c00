// Stand-in for AIDE's debug log reader (adrt), which no registry serves: it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String debuggerPackage) {
    }
}
