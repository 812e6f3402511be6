/*
 * Process-wide static hub for the service side of the remote model. It keeps the registered remote
 * callbacks, a name for each callback's binder and a death recipient per binder, and broadcasts
 * messages to them. notifyMessage queues the work on one background thread, which walks the
 * callback list and delivers to every client or only to named ones. Synchronous requests arriving
 * through the service go to the view of an MVC set that is built on the first registerModel. The
 * shared lists are guarded by locking on the RemoteModelHelper class.
 */
package com.meldarel.mvcadapter;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteModelHelper {
    /**
     * Reaches the MVC parts only when createMVC first runs, so setLogTag must precede the first
     * registerModel to affect them.
     */
    private static String logTag;
    /**
     * Null until the first registerModel; before then, model queries return false or null.
     */
    private static IModel model;
    private static MVCCreator mvcCreator;
    private static MVCLog mvcLog = new MVCLog();
    private static RemoteCallbackList mCallbacks = new RemoteCallbackList();
    /**
     * Name lookup for broadcast filtering, matched by binder identity; each binder appears at most
     * once because registerCallback rejects duplicates.
     */
    private static ArrayList<RemoteModelHelper$Client> mClients = new ArrayList<RemoteModelHelper$Client>();
    /**
     * Kept by binder so unregisterCallback can unlink the same recipient it linked.
     */
    private static HashMap<IBinder, IBinder.DeathRecipient> mRecipients = new HashMap<IBinder, IBinder.DeathRecipient>();
    private static IView view;

    /**
     * A single worker thread, so broadcasts run off the caller's thread and in submission order.
     */
    private static ExecutorService notifyThreadPool = Executors.newFixedThreadPool(1);

    /**
     * Only the first call builds the set; later calls leave it unchanged.
     */
    private static void createMVC() {
        if (mvcCreator == null) {
            view = new RemoteModelHelperView();
            model = new RemoteModelHelperModel();
            mvcCreator = new MVCCreator();
            mvcCreator.setLogTag(logTag);
            mvcCreator.createMVC(model, view);
        }
    }

    private static String getClientName(IBinder binder) {
        synchronized (RemoteModelHelper.class) {
            for (RemoteModelHelper$Client client : mClients) {
                if (binder == client.binder) {
                    return client.name;
                }
            }
        }
        return null;
    }

    private static boolean isClientRegister(IBinder binder) {
        synchronized (RemoteModelHelper.class) {
            for (RemoteModelHelper$Client client : mClients) {
                if (binder == client.binder) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws NullPointerException for a null name; true as soon as any client carries an equal
     * name.
     */
    public static boolean isClientRegister(String name) {
        if (name == null) {
            throw new NullPointerException();
        }

        synchronized (RemoteModelHelper.class) {
            for (RemoteModelHelper$Client client : mClients) {
                if (name.equals(client.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isModelRegister(IInterface modelInterface) {
        return model != null ? model.isModelRegister(modelInterface) : false;
    }

    public static boolean isModelRegister(IModelInterface modelInterface) {
        return model != null ? model.isModelRegister(modelInterface) : false;
    }

    /**
     * String.valueOf turns a null action into "null". Returns at once; delivery to every client
     * happens later on the pool thread.
     */
    public static void notifyMessage(String action, Object... data) {
        HashMap actionInfos = new HashMap();
        actionInfos.put("actionName", String.valueOf(action));
        ComplexData complexData = new ComplexData(data);
        notifyThreadPool.submit(new RemoteModelHelper$NotifyThread(actionInfos, null, complexData));
    }

    public static void notifyMessage(String action, String[] clients, Object... data) {
        HashMap actionInfos = new HashMap();
        actionInfos.put("actionName", String.valueOf(action));
        ComplexData complexData = new ComplexData(data);
        notifyThreadPool.submit(new RemoteModelHelper$NotifyThread(actionInfos, clients, complexData));
    }

    /**
     * Runs on the pool thread while holding the class lock, so register and unregister wait until
     * the broadcast ends. getClientName re-enters the same lock, which Java allows.
     */
    static void notifyMessage(HashMap actionInfos, String[] clients, ComplexData complexData) {
        synchronized (RemoteModelHelper.class) {
            if (mCallbacks != null) {
                int n = mCallbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    try {
                        IRemoteModelCallback client = (IRemoteModelCallback) mCallbacks
                                .getBroadcastItem(i);
                        if (client != null) {
                            String name = getClientName(client.asBinder());
                            boolean filter = false;
                            // A null list sends to everyone, and an unnamed client always
                            // receives. Example: with clients {"a","b"} and registered clients
                            // "a", "c" and one unnamed, "a" and the unnamed one receive but "c"
                            // does not.
                            if (clients == null || name == null) {
                                filter = true;
                            } else {
                                for (String c : clients) {
                                    if (name.equals(c)) {
                                        filter = true;
                                        break;
                                    }
                                }
                            }

                            if (filter) {
                                client.notifyMessage(actionInfos, complexData);
                            }
                        }
                    } catch (Throwable e) {
                        mvcLog.e(e);
                    }
                }
                // Ends the broadcast begun by beginBroadcast; the two calls must pair up.
                mCallbacks.finishBroadcast();
            } else {
                mvcLog.e("notifyMessage failed: mCallbacks is null");
            }
        }
    }

    static Object notifyMessageSync(String action, ComplexData complexData) {
        // Returns null until registerModel has built the MVC set.
        return view != null ? view.notifyMessage(action, complexData, 1, true) : null;
    }

    public static boolean registerCallback(IRemoteModelCallback callback) {
        return registerCallback(callback, null);
    }

    /**
     * Throws NullPointerException for a null callback. A binder already registered returns false
     * and changes nothing.
     */
    public static boolean registerCallback(IRemoteModelCallback callback, String name) {
        if (callback == null) {
            throw new NullPointerException();
        }
        mvcLog.i("registerCallback: " + callback);
        IBinder binder = callback.asBinder();
        boolean result = false;

        synchronized (RemoteModelHelper.class) {
            // The check and the insert share one lock, so two concurrent registrations of the same
            // binder cannot both pass.
            if (isClientRegister(binder)) {
                return result;
            }

            registerClient(binder, name);
        }

        try {
            IBinder.DeathRecipient recipient = new RemoteModelHelper$DeathRecipientHandler(callback);
            // If linking fails, the stack trace is printed and registration still continues
            // without a death recipient.
            binder.linkToDeath(recipient, 0);
            synchronized (RemoteModelHelper.class) {
                mRecipients.put(binder, recipient);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        result = mCallbacks.register(callback);
        // When the callback list refuses the callback, the name entry is removed so the two lists
        // stay in step.
        if (!result) {
            unregisterClient(binder);
        }

        return result;
    }

    private static void registerClient(IBinder binder, String name) {
        synchronized (RemoteModelHelper.class) {
            mClients.add(new RemoteModelHelper$Client(binder, name));
            mvcLog.i("registerClient: " + binder + ", " + name);
        }
    }

    public static Subjecter$Register registerModel(IInterface modelInterface, Class... superModelInterfaces) {
        // Builds the MVC set on first use, so the model exists before the registration.
        createMVC();
        return model != null ? model.registerModel(modelInterface, superModelInterfaces) : null;
    }

    public static Subjecter$Register registerModel(IModelInterface modelInterface) {
        createMVC();
        return model != null ? model.registerModel(modelInterface) : null;
    }

    /**
     * Applies to this class's own log at once, and to the MVC parts only when they are built
     * afterwards.
     */
    public static void setLogTag(String logTag) {
        RemoteModelHelper.logTag = logTag;
        mvcLog.setLogTag(RemoteModelHelper.logTag);
    }

    /**
     * Throws NullPointerException for a null callback. Removes the name and the death link before
     * dropping the callback, and returns whether the callback list held it.
     */
    public static boolean unregisterCallback(IRemoteModelCallback callback) {
        if (callback == null) {
            throw new NullPointerException();
        }
        mvcLog.i("unregisterCallback: " + callback);
        IBinder binder = callback.asBinder();
        unregisterClient(binder);
        IBinder.DeathRecipient recipient;
        synchronized (RemoteModelHelper.class) {
            recipient = mRecipients.remove(binder);
        }
        if (recipient != null) {
            binder.unlinkToDeath(recipient, 0);
        }
        return mCallbacks.unregister(callback);
    }

    private static void unregisterClient(IBinder binder) {
        synchronized (RemoteModelHelper.class) {
            for (RemoteModelHelper$Client client : mClients) {
                if (client.binder == binder) {
                    // The loop breaks right after the removal, so iteration never resumes over the
                    // changed list.
                    mClients.remove(client);
                    mvcLog.i("unregisterClient: " + client.binder + ", " + client.name);
                    break;
                }
            }
        }
    }

    public static void unregisterModel(IInterface modelInterface) {
        if (model != null) {
            model.unregisterModel(modelInterface);
        }
    }

    public static void unregisterModel(IModelInterface modelInterface) {
        if (model != null) {
            model.unregisterModel(modelInterface);
        }
    }

    public static Subjecter$Unregister unregisterModels() {
        return model != null ? model.unregisterModels() : null;
    }
}
