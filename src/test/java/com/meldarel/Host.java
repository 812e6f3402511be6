package com.meldarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.globaldata.GlobalDataService;
import com.meldarel.globaldata.IGlobalDataService;
import com.meldarel.serial.mcu.McuApplogicStub;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.manager.caninfo.CanInfoStub;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuUpgradeStub;
import com.meldarel.serial.mcu.manager.mediainfo.MediaInfoStub;
import com.meldarel.serial.mcu.manager.radio.RadioStub;
import com.meldarel.serial.mcu.manager.settings.SettingsStub;
import com.meldarel.x55.bt.music.model.BTMusicService;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.ViewProxy;
import com.nforetek.bt.service.NfServiceA2dp;
import com.nforetek.bt.service.NfServiceAvrcp;
import com.nforetek.bt.service.NfServiceHfp;
import com.nforetek.bt.service.NfStack;
import com.nforetek.bt.service.UiService;
import com.nforetek.util.db.NforeDbProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a start under Robolectric, which starts no service by itself: it creates
 * the services that the program's code started, hands each bind the binder that the service's own
 * onBind returns for that intent, and shows the screen.
 */
public final class Host {
    private static final Map<Class<?>, Service> sServices = new HashMap<Class<?>, Service>();

    private Host() {
    }

    /** Creates once each service that the code has started or bound so far. */
    public static void createStartedServices(Application app) throws ClassNotFoundException {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null) {
                // A bind or start by action: the program's start creates and serves that service.
                continue;
            }
            Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            if (sServices.containsKey(cls)) {
                continue;
            }
            Service service = Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
            sServices.put(cls, service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        return (T) sServices.get(cls);
    }

    /** A bind of this intent gets what the service's onBind returns for it. */
    public static void serve(Application app, Service service, Intent intent) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service.getClass()), service.onBind(intent));
    }

    /** The MCU program's services: McuService with each stub's action, and GlobalDataService. */
    public static void startMcuServices(Application app) throws Exception {
        sServices.clear();
        createStartedServices(app);
        McuService mcu = service(McuService.class);
        // GlobalDataService first: the stubs bind it from their threads, and until it is served
        // those binds would get the default binder below.
        serve(app, service(GlobalDataService.class), new Intent(IGlobalDataService.class.getName()).setClass(app, GlobalDataService.class));
        for (Class<?> stub : new Class<?>[] {RadioStub.class, SettingsStub.class, McuUpgradeStub.class,
                McuApplogicStub.class, MediaInfoStub.class, CanInfoStub.class}) {
            serve(app, mcu, new Intent(app, McuService.class).setAction(stub.getName()));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, McuService.class),
                mcu.onBind(new Intent()));
        // The stubs' threads bind GlobalDataService every 5 ms until the main looper connects them.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * The Bluetooth stack stand-in (com.nforetek.bt): a fresh phone, its HFP, A2DP, AVRCP and UI
     * services, each served to a bind of its action in that package or of its component, and the
     * nfore.db.provider stand-in.
     */
    public static void serveNforeStack(Application app) {
        NfStack.reset();
        for (Class<? extends Service> cls : new Class[] {NfServiceHfp.class, NfServiceA2dp.class, NfServiceAvrcp.class, UiService.class}) {
            Service service = Robolectric.buildService(cls).create().get();
            sServices.put(cls, service);
            ComponentName name = new ComponentName("com.nforetek.bt", cls.getName());
            IBinder binder = service.onBind(new Intent());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(cls.getName()).setPackage(name.getPackageName()), name, binder);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
        }
        Robolectric.buildContentProvider(NforeDbProvider.class).create(NforeDbProvider.AUTHORITY);
    }

    /**
     * The btmusic program's services: the MCU's, which run on the head unit anyway (started as
     * TiggerApplication starts them), the Bluetooth stack stand-in, then BTMusicService, served to
     * ModelProxy's bind.
     */
    public static BTMusicService startBtMusicServices(Application app) throws Exception {
        app.startService(new Intent(app, McuService.class));
        app.startService(new Intent(app, GlobalDataService.class));
        startMcuServices(app);
        serveNforeStack(app);
        BTMusicService service = Robolectric.buildService(BTMusicService.class).create().get();
        sServices.put(BTMusicService.class, service);
        serve(app, service, new Intent(ModelProxy.ACTION_SERVICE).setPackage(app.getPackageName()));
        // BTMusicApplication's binds came before the host could serve them (Robolectric creates the
        // Application first, and those binds got no binder); the program's own message asks again.
        ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
        return service;
    }

    /** Each visible view with its id name and text, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Prints the screen and writes a PNG of the window to target/NAME.png. */
    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen of " + activity.getClass().getName() + "\n" + screen(activity));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== window written to " + png.getAbsolutePath());
    }
}
