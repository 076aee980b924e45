// Stand-in for the push network's delivery into the app (what Firebase Cloud Messaging does on a
// device): the stand-in server calls deliver to send a data message. Not part of any library.
package stubs.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** Delivers data messages to the app's messaging service. */
public final class PushGateway {
    private PushGateway() {}

    /**
     * From any thread: on the main thread, finds the service the app's manifest declares for
     * com.google.firebase.MESSAGING_EVENT, creates it on the app context and hands it the message
     * (onCreate, onMessageReceived, onDestroy). Without such a service the message is dropped.
     */
    public static void deliver(Context appContext, Map<String, String> data) {
        // The service's hooks run on the main thread here, whereas Firebase Cloud Messaging calls
        // onMessageReceived on a background worker thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(FirebaseMessagingService.ACTION).setPackage(appContext.getPackageName());
            List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(intent, 0);
            if (services == null || services.isEmpty()) {
                Log.w("PushGateway", "no messaging service declared; message dropped");
                return;
            }
            try {
                FirebaseMessagingService service = (FirebaseMessagingService)
                        Class.forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(service, appContext);
                service.onCreate();
                service.onMessageReceived(new RemoteMessage(data));
                service.onDestroy();
            } catch (ReflectiveOperationException e) {
                Log.e("PushGateway", "cannot create the messaging service", e);
            }
        });
    }
}
