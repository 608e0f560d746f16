/*
 * One static network check through the system ConnectivityManager. No state is kept.
 */
package ir.belnorex.Dowr7sec.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers.
 */
public class SSHelper {

    /**
     * True when the device has a connected network.
     */
    public static boolean SSconnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
