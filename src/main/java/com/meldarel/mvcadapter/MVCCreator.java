/*
 * Builds and wires one model, view and controller set. createMVC gives a single shared MVCLog to
 * every part and creates an Observer that forwards to the controller. It hands that Observer to
 * the model and view, so their messages reach the controller. Parts are initialised model, view,
 * controller, and the controller then receives the model and view. setController, setModel and
 * setView swap parts later and only act after a successful createMVC; releaseMVC releases whatever
 * parts are held.
 */
package com.meldarel.mvcadapter;

import android.content.Context;

public class MVCCreator {
    private IController mController;
    private IModel      mModel;
    /**
     * One log instance, passed to controller, observer, model and view in createMVC, so one tag
     * setting covers all of them.
     */
    private MVCLog      mvcLog = new MVCLog();
    /**
     * Null until createMVC succeeds; setController relies on this to tell whether a set exists.
     */
    private Observer    mObserver;
    private IView       mView;

    public MVCCreator() {
    }

    /**
     * A null context is accepted, and ComplexData's class loader is then left as it was.
     */
    public MVCCreator(Context context) {
        if (context != null) {
            ComplexData.setClassLoader(context.getClassLoader());
        }
    }

    public void createMVC(IModel model, IView view) {
        createMVC(model, view, new Controller());
    }

    public void createMVC(IModel model, IView view, IController controller) {
        mvcLog.i("createMVC model: " + model);
        mvcLog.i("createMVC view: " + view);
        mvcLog.i("createMVC controller: " + controller);
        // All three must be non-null. Otherwise nothing is stored and any earlier set stays in
        // place, with one error per null argument plus a final failure line.
        if (model != null && view != null && controller != null) {
            mModel = model;
            mView = view;
            mController = controller;
            mController.setMvcLog(mvcLog);
            mObserver = new Observer();
            mObserver.setMvcLog(mvcLog);
            mObserver.setController(mController);
            mModel.setMvcLog(mvcLog);
            mModel.setObserver(mObserver);
            mView.setMvcLog(mvcLog);
            mView.setObserver(mObserver);
            // The model and view already hold the observer before init. initMVC comes last so the
            // controller receives parts that are already initialised.
            mModel.init();
            mView.init();
            mController.init();
            mController.initMVC(mModel, mView);
        } else {
            if (model == null) {
                mvcLog.e("createMVC: model is null");
            }
            if (view == null) {
                mvcLog.e("createMVC: view is null");
            }
            if (controller == null) {
                mvcLog.e("createMVC: controller is null");
            }
            mvcLog.e("createMVC: failed");
        }
    }

    public void releaseMVC() {
        if (mModel != null) {
            mModel.release();
        }
        if (mView != null) {
            mView.release();
        }
        if (mController != null) {
            mController.release();
        }
    }

    public void setController(IController controller) {
        if (controller == null) {
            mvcLog.e("setController failed, controller is null");
        } else if (mObserver != null) {
            mObserver.setController(controller);
            controller.initMVC(mModel, mView);
        }
    }

    /**
     * Set the Log tag
     * 
     * @param logTag
     */
    public void setLogTag(String logTag) {
        // The MVCLog here is shared with every part wired by createMVC, so the tag applies to all
        // of them; with no tag, only errors are printed.
        mvcLog.setLogTag(logTag);
    }

    public void setModel(IModel model) {
        // Requires a controller from an earlier createMVC. The controller receives the new model
        // first, then the field is updated.
        if (mController != null) {
            mController.setModel(model);
            mModel = model;
        } else {
            mvcLog.e("setModel failed, controller is null");
        }
    }

    public void setView(IView view) {
        if (mController != null) {
            mController.setView(view);
            mView = view;
        } else {
            mvcLog.e("setView failed, controller is null");
        }
    }
}
