/*
 * Tests RemoteModelService, the binder service through which a model registered with
 * RemoteModelHelper serves clients over IRemoteModelService. setUp registers ServiceModel with the
 * helper, binds the service and talks to it through the generated Proxy, so every argument is
 * parcelled. tearDown unregisters the model so that tests do not share it. The tests cover
 * callbacks receiving helper messages as an action-name map plus ComplexData, synchronous calls
 * returning the annotated result, removal of a callback whose binder dies, and an IModel
 * connecting to the service by package name.
 */
package com.meldarel.mvcadapter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteModelServiceTest {
	public interface Twice {
		@MVCAction(value = "twice", fixedArgNum = -1, resultIndex = 0)
		int twice(int n);
	}

	public interface Ping {
		@MVCAction(value = "ping", fixedArgNum = -1, resultIndex = 0)
		void ping(String text);
	}

	static class ServiceModel implements IModelInterface, Twice {
		public int twice(int n) {
			return 2 * n;
		}
	}

	static class Client implements IViewInterface, Ping {
		final CountDownLatch got = new CountDownLatch(1);

		public Handler getHandler() {
			// No Handler is supplied, and the connect test waits on the latch for ping instead of
			// idling the main looper after the message.
			return null;
		}

		public void ping(String text) {
			got.countDown();
		}
	}

	static class Callback extends IRemoteModelCallback$Stub {
		final CountDownLatch got = new CountDownLatch(1);
		final List<DeathRecipient> recipients = new ArrayList<DeathRecipient>();
		Map map;
		ComplexData data;

		public void notifyMessage(Map map, ComplexData data) {
			this.map = map;
			this.data = data;
			got.countDown();
		}

		/**
		 * Keeping every DeathRecipient the service links lets deadCallbackIsRemoved fire
		 * binderDied by hand.
		 */
		@Override
		public void linkToDeath(DeathRecipient recipient, int flags) {
			recipients.add(recipient);
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	ServiceModel serviceModel = new ServiceModel();
	IBinder binder;
	IRemoteModelService service;

	@Before
	public void setUp() {
		RemoteModelHelper.registerModel(serviceModel);
		binder = Robolectric.setupService(RemoteModelService.class).onBind(new Intent());
		// the Proxy parcels every call, as across processes
		service = new IRemoteModelService$Stub$Proxy(binder);
	}

	@After
	public void tearDown() {
		RemoteModelHelper.unregisterModel(serviceModel);
	}

	@Test
	public void registeredCallbackReceivesHelperMessages() throws Exception {
		// Checks that the manifest declares the service, so an explicit class-name intent resolves
		// to it.
		assertNotNull(app.getPackageManager().resolveService(
				new Intent().setClassName(app, RemoteModelService.class.getName()), 0));
		Callback callback = new Callback();
		service.registerCallback(callback, "c1");
		RemoteModelHelper.notifyMessage("evt", "x", 1);
		assertTrue(callback.got.await(5, SECONDS));
		assertEquals("evt", callback.map.get("actionName"));
		// The helper's variadic arguments arrive as a single Object[] wrapped in ComplexData.
		assertArrayEquals(new Object[] { "x", 1 }, (Object[]) callback.data.getObject());
		service.unregisterCallback(callback);
	}

	@Test
	public void syncNotifyReturnsTheAnnotatedResult() throws Exception {
		// 21 travels as a one-element Object[]. twice returns 42, which comes back wrapped in
		// ComplexData.
		assertEquals(42, service.notifyMessage("twice", new ComplexData(new Object[] { 21 })).getObject());
	}

	@Test
	public void deadCallbackIsRemoved() throws Exception {
		Callback callback = new Callback();
		service.registerCallback(callback, "dead");
		assertTrue(RemoteModelHelper.isClientRegister("dead"));
		for (IBinder.DeathRecipient recipient : callback.recipients) {
			recipient.binderDied();
		}
		assertFalse(RemoteModelHelper.isClientRegister("dead"));
		// false here shows that the death handler has already removed the callback.
		assertFalse(RemoteModelHelper.unregisterCallback(callback));
	}

	@Test
	public void connectBindsAndRegistersTheRemoteModel() throws Exception {
		// bindService for this component now returns the binder from setUp, so connect reaches the
		// same service instance that holds ServiceModel.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, RemoteModelService.class), binder);
		IModel model = new IModel() {};
		IView view = new IView() {};
		new MVCCreator().createMVC(model, view);
		Client client = new Client();
		view.registerView(client);
		model.connect(app, app.getPackageName(), "client");
		// The bind completes through the main looper, so the looper is idled before isConnected is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(model.isConnected(app.getPackageName()));
		assertEquals(42, view.notifyMessageSync("twice", 21));
		// A helper message on the service side reaches the client through the connected model and
		// view.
		RemoteModelHelper.notifyMessage("ping", "hi");
		assertTrue(client.got.await(5, SECONDS));
	}
}
