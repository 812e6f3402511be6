/*
 * Exercises the MVC adapter wiring. createMVC links a new IModel and IView, and objects registered
 * on each side then receive messages whose names match their @MVCAction values. View messages
 * reach model methods either asynchronously, off the test thread, or synchronously with a return
 * value. Model messages reach view methods by being posted to each view's Handler. The tests also
 * cover argument packing by fixedArgNum, result keying by resultIndex, unregistering,
 * garbage-collected registrants and unmatched actions.
 */
package com.meldarel.mvcadapter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MVCCreatorTest {
	public interface Calc {
		@MVCAction(value = "add", fixedArgNum = -1, resultIndex = 0)
		int add(int a, int b);

		/**
		 * fixedArgNum 1 keeps the first argument and packs the remaining ones into the Object[].
		 * Both head and count answer "split", so one message yields two results, keyed 0 and 1 by
		 * resultIndex.
		 */
		@MVCAction(value = "split", fixedArgNum = 1, resultIndex = 0)
		String head(String first, Object[] rest);

		@MVCAction(value = "split", fixedArgNum = -1, resultIndex = 1)
		int count(String a, String b, String c);
	}

	public interface Show {
		@MVCAction(value = "show", fixedArgNum = -1, resultIndex = 0)
		void show(String text);
	}

	static class Model implements IModelInterface, Calc {
		/**
		 * Only add counts this down, so a test can wait for the asynchronous call or show that add
		 * never ran.
		 */
		final CountDownLatch called = new CountDownLatch(1);
		Thread thread;

		public int add(int a, int b) {
			thread = Thread.currentThread();
			called.countDown();
			return a + b;
		}

		public String head(String first, Object[] rest) {
			return first + rest.length;
		}

		public int count(String a, String b, String c) {
			return 3;
		}
	}

	static class View implements IViewInterface, Show {
		final Handler handler = new Handler(Looper.getMainLooper());
		final List<String> shown = new ArrayList<String>();

		public Handler getHandler() {
			return handler;
		}

		public void show(String text) {
			shown.add(text);
		}
	}

	IModel model;
	IView view;
	Model m = new Model();
	View v = new View();

	@Before
	public void setUp() {
		model = new IModel() {};
		view = new IView() {};
		// Each test links a new pair, so registrations made in one test do not carry into the
		// next.
		new MVCCreator().createMVC(model, view);
		model.registerModel(m);
		view.registerView(v);
	}

	@Test
	public void viewMessageRunsModelActionAsynchronously() throws Exception {
		view.notifyMessage("add", 2, 3);
		assertTrue(m.called.await(5, SECONDS));
		assertNotSame(Thread.currentThread(), m.thread);
	}

	@Test
	public void modelMessageRunsOnEachViewHandler() {
		View other = new View();
		view.registerView(other);
		model.notifyMessage("show", "hi");
		// Nothing is shown yet because the call is posted to each view's Handler, not made inline.
		assertTrue(v.shown.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("hi"), v.shown);
		assertEquals(List.of("hi"), other.shown);
	}

	@Test
	public void fixedArgNumPacksTheRestAndResultIndexKeysResults() {
		// With "a", "b", "c", head gets "a" and a two-element rest and returns "a2"; count gets
		// all three strings and returns 3.
		Object result = view.notifyMessageSync("split", "a", "b", "c");
		assertEquals("a2", view.getResult(result, 0));
		assertEquals(3, view.getResult(result, 1));
	}

	@Test
	public void unregisteredAndCollectedObjectsGetNothing() {
		assertEquals(3, view.notifyMessageSync("add", 1, 2));
		model.unregisterModel(m);
		assertNull(view.notifyMessageSync("add", 1, 2));
		view.unregisterView(v);
		model.notifyMessage("show", "late");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.shown.isEmpty());

		WeakReference<Model> gone = new WeakReference<Model>(new Model());
		model.registerModel(gone.get());
		// System.gc is only a request, so it is repeated up to 50 times. The assertion below
		// passes only if registering did not keep the model strongly reachable.
		for (int i = 0; i < 50 && gone.get() != null; i++) {
			System.gc();
		}
		assertNull(gone.get());
		assertNull(view.notifyMessageSync("add", 1, 2));
	}

	@Test
	public void unhandledActionAndWrongArgCountAreDropped() {
		assertNull(view.notifyMessageSync("nothing", 1));
		// add takes two arguments, so a one-argument message matches nothing and add never runs,
		// which leaves the latch at 1.
		assertNull(view.notifyMessageSync("add", 1));
		assertEquals(1, m.called.getCount());
	}
}
