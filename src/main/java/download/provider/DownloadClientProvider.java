/*
 * Obtains a download-manager interface from another app by calling a method on its content
 * provider and reading a binder back out of the result Bundle. The request carries a shared static
 * Binder token. The returned binder is wrapped with the AIDL stub, and a death recipient is linked
 * to it that only logs, under the shared lock, when the remote side dies. Each failure path logs
 * and returns null.
 */
package download.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.heytap.market.external.download.api.AidlDownloadManager;

import app.web.util.WebContainerUtils;

public final class DownloadClientProvider {
   private static final String TAG = "market_download_client";
   /**
    * A single token Binder for the whole process, sent with every request, so the provider sees
    * the same binder on each call.
    */
   public static final Binder binderToken = new Binder();
   public static final Object lock = new Object();
   public static AidlDownloadManager service;

   public static String describeCall(Uri uri, String method) {
      return "uri: " + uri + ", method: " + method;
   }

   // Asks the market's download provider for the download service binder; returns null on failure.
   public static AidlDownloadManager getService(Context context) {
      ContentProviderClient client = null;
      // Declared outside the try so the catch block can log them; if parsing fails they are still
      // null and the log shows null.
      Uri uri = null;
      String method = null;
      try {
         ContentResolver resolver = context.getContentResolver();
         uri = Uri.parse("content://com.heytap.market.external.download.provider");
         method = "getExternalDownloadService";
         // An unstable client does not take the caller down if the provider process dies; it is
         // closed in finally on every path once acquired.
         client = resolver.acquireUnstableContentProviderClient(uri);
         if (client != null) {
            Bundle extras = new Bundle();
            extras.putBinder("external_binder", binderToken);
            Bundle result = client.call("getExternalDownloadService", null, extras);
            if (result != null) {
               IBinder binder = result.getBinder("external_binder");
               if (binder != null) {
                  AidlDownloadManager manager = AidlDownloadManager.Stub.asInterface(binder);
                  // linkToDeath throws RemoteException if the binder is already dead; the catch
                  // below then logs and returns null instead of the manager.
                  binder.linkToDeath(new ServiceDeathRecipient(manager, uri), 0);
                  Log.i(TAG, WebContainerUtils.buildLogMessage("provider",
                        "create service: " + binder + " success!!! " + describeCall(uri, "getExternalDownloadService"),
                        null));
                  return manager;
               }
            }
         }

         Log.w(TAG, WebContainerUtils.buildLogMessage("provider",
               "create service failed, because service not exit!!! " + describeCall(uri, "getExternalDownloadService"),
               null));
         return null;
      } catch (Throwable e) {
         e.printStackTrace();
         Log.e(TAG, WebContainerUtils.buildLogMessage("provider",
               "create service failed, because exception!!! " + describeCall(uri, method), e));
         return null;
      } finally {
         if (client != null) {
            client.close();
         }
      }
   }

   public static final class ServiceDeathRecipient implements IBinder.DeathRecipient {
      public final AidlDownloadManager manager;
      public final Uri uri;

      public ServiceDeathRecipient(AidlDownloadManager manager, Uri uri) {
         this.manager = manager;
         this.uri = uri;
      }

      @Override
      public final void binderDied() {
         // The lock guards only the log call; no state is reset when the service dies.
         synchronized (DownloadClientProvider.lock) {
            Log.w(TAG, WebContainerUtils.buildLogMessage("provider",
                  " service: " + this.manager + "" + DownloadClientProvider.describeCall(this.uri, "getExternalDownloadService"),
                  null));
         }
      }
   }
}
