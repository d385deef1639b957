package channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the channel's services (sign-in, sign-out, payment, role report), which can't be had here.
 * Compiled into the app. It answers on the UI thread, as the channel's own screens would. Sign-in signs in
 * the account it is set to (the system property channel.account, or setAccount) and refuses an empty one;
 * payment answers unpaid unless a test's own call of setPaid says otherwise.
 */
public class ChannelSdk {

    public interface LoginCallback {
        void onSuccess(String account, String token, boolean isNew);

        void onFailure(String reason);
    }

    public interface PayCallback {
        void onResult(boolean paid);
    }

    private static final String TAG = "ChannelSdk";
    private static final Set<String> knownAccounts = new HashSet<String>();
    private static String account = System.getProperty("channel.account", "player1");
    private static boolean paid = false;

    public static void setAccount(String name) {
        account = name;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void login(final LoginCallback callback) {
        final String name = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null || name.isEmpty()) {
                    callback.onFailure("no account");
                } else {
                    callback.onSuccess(name, UUID.randomUUID().toString(), knownAccounts.add(name));
                }
            }
        });
    }

    public static void logout() {
        Log.d(TAG, "logout");
    }

    public static void pay(String cpOrderId, String productName, int productCount, final PayCallback callback) {
        Log.d(TAG, "pay " + cpOrderId + ": " + productCount + " x " + productName);
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public static void reportRole(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        Log.d(TAG, "role " + roleId + " " + roleName + " level " + roleLevel + " on " + serverId + " " + serverName);
    }
}
