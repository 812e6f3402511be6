package com.meldarel.mvcadapter;

import android.os.Message;

/**
 * Hands messages from the model and view to the current controller.
 */
class Observer {
    private IController mController;
    private MVCLog      mvcLog = new MVCLog();

    public Observer() {
    }

    /**
     * Passes the message to the controller.
     * 
     * @param message
     * @return the controller's result, or null if no controller is set
     */
    public Object notify(Message message) {
        // Returns null when no controller is set. Callers cannot tell that apart from a controller
        // that returned null.
        Object object = null;
        if (mController != null) {
            object = mController.onMessage(message);
        } else {
            mvcLog.e("notify message failed: MVC isn't init");
        }
        return object;
    }

    public void setController(IController controller) {
        synchronized (this) {
            mController = controller;
        }
    }

    public void setMvcLog(MVCLog mvcLog) {
        this.mvcLog = mvcLog;
    }
}
