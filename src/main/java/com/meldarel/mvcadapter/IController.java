/*
 * Holds the view, model and log that a controller subclass dispatches to; initMVC or the setters
 * fill the subjects before onMessage uses them.
 */
package com.meldarel.mvcadapter;

import android.os.Message;

public abstract class IController {
  protected IView mView;
  protected IModel mModel;
  protected MVCLog mvcLog = new MVCLog();

  public void setMvcLog(MVCLog mvcLog) {
	this.mvcLog = mvcLog;
  }

  public void initMVC(IModel model, IView view) {
    mModel = model;
    mView = view;
  }

	public void init() {}

	/**
	 * controller callback
	 */
  public abstract Object onMessage(Message inMessage);

	public void release() {}

  public void setModel(IModel model) {
    mModel = model;
  }

  public void setView(IView view) {
    mView = view;
  }
}
