/*
 * Extracts the host from a URL string, and offers a Runnable that resolves one hostname and keeps
 * either the address or the error text for another thread to read.
 */
package app.util;

import android.net.Uri;

import java.net.InetAddress;

/**
 * 网络测试工具
 */
public class NetTestUtil {
    public static final String TAG = "NetTestUtil";

    public final String parseHost(String urlString) {
        Uri uri = Uri.parse(urlString);
        // Returns null when the parsed string has no host part, such as a relative path.
        return uri.getHost();
    }

    @Deprecated
    public void InvokeDeprecatedApi(String deprecatedString, Comparable<String> deprecatedComp) {
        if(deprecatedComp!=null)
            deprecatedComp.compareTo("Deprecated api.");
    }

    /**
     * An inner class, so each resolver needs an enclosing NetTestUtil instance.
     */
    public class DnsResolver implements Runnable {

        public String mHost;
        public InetAddress mAddress;

        public String mErrorMessage;

        public DnsResolver(String host) {
            mHost = host;
        }

        /**
         * Before run completes, this returns the error message, which is null until a failure is
         * recorded; a resolved address prints as "name/address".
         */
        public synchronized String getAddressText() {
            if (mAddress != null) {
                return mAddress.toString();
            } else {
                return mErrorMessage;
            }
        }

        public synchronized void setResolvedAddress(InetAddress address) {
            mAddress = address;
        }

        public synchronized void setErrorMessage(String msg) {
            mErrorMessage = msg;
        }

        @Override
        public void run() {
            // The synchronized setters publish the result so that getAddressText called on another
            // thread sees it.
            try {
                setResolvedAddress(InetAddress.getByName(mHost));
            } catch (Exception e) {
                setErrorMessage(e.getLocalizedMessage());
                SdkLog.error(TAG, "DNSParse: " + e.getLocalizedMessage());
            }
        }
    }

}
