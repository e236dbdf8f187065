/*
 * Reports whether the device has a connected network, asking ConnectivityManager through the
 * stored context.
 */
package mibetec.coloring.tocaboca;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True when the system reports a connected active network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which the check below treats as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
