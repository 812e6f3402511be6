/*
 * Base for model and view subjecters: it keeps registered objects under weak keys, each with a
 * Register, plus a flat list of their MVCAction handlers found by reflection. registerInterface
 * scans an object's class chain into methodInfos, and getActionMethods looks handlers up by object
 * and action. unregisterInterface or the posted UnregisterRunnable removes both the entry and its
 * handlers under a lock on Subjecter.class. Messages carry type, name and arguments in a Bundle
 * and reach the Observer on the caller's thread or on one pool thread.
 */
package com.meldarel.mvcadapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Subjecter
{
  /**
   * Bundle keys; notifyMessage writes the same strings as literals.
   */
  static final String ACTION_ARGS = "actionArgs";
  
  static final String ACTION_NAME = "actionName";
  
  static final String ACTION_TYPE = "actionType";
  
  protected static final int TYPE_MODEL = 0;
  
  protected static final int TYPE_VIEW = 1;
  
  protected Handler mHandler = null;
  
  /**
   * Receives every message; until setObserver is called, notify only logs an error.
   */
  Observer mObserver = null;
  
  protected MVCLog mvcLog = new MVCLog();
  
  /**
   * A single worker thread, so asynchronous notifications reach the observer one at a time in
   * submission order.
   */
  private ExecutorService notifyThreadPool = Executors.newFixedThreadPool(1);
  
  /**
   * mvcinterface所有的事件处理函数,以及其他相关信息
   */
  ArrayList<Subjecter$ActionMethod> methodInfos;
  
  /**
   * 注册到服务里的Interface.
   */
  LinkedHashMap<WeakReference<Object>, Subjecter$Register> mWeakReferences;
  
  public Subjecter()
  {
    // A Handler made with no arguments binds to the constructing thread's Looper, so unregister
    // passes posted by unregisterInterfaces run on that thread.
    this.mHandler = new Handler();
    this.mWeakReferences = new LinkedHashMap();
    this.methodInfos = new ArrayList();
  }
  
  /**
   * 收集对象的事件处理函数.
   * 用起始类声明的方法去匹配该类、其接口及各级父类上的MVCAction注解
   */
  private void addActionMethods(Object object, Class clazz)
  {
    // Only methods declared by the starting class are matched, by name alone, so an annotation on
    // a superclass or interface counts only when the starting class declares a method of that
    // name.
    Method[] methods = clazz.getDeclaredMethods();
    for (;;)
    {
      if (clazz == null) {
        return;
      }
      saveActionMethods(clazz, object, methods);
      // Direct interfaces of each class in the chain are checked, but not the interfaces those
      // interfaces extend.
      Class[] interfaces = clazz.getInterfaces();
      int count = interfaces.length;
      int j = 0;
      while (j < count)
      {
        saveActionMethods(interfaces[j], object, methods);
        j += 1;
      }
      clazz = clazz.getSuperclass();
    }
  }
  
  private void addActionMethods(Object object, Class... classes)
  {
    // IMVCInterface objects are always scanned from their runtime class, and any given classes are
    // ignored. IInterface objects use the given classes, or their runtime class when none are
    // given. Other objects get no handlers.
    if ((object instanceof IMVCInterface)) {
      addActionMethods(object, object.getClass());
    }
    else if ((object instanceof IInterface))
    {
      if (classes.length != 0)
      {
        int i = 0;
        int count = classes.length;
        while (i < count)
        {
          addActionMethods(object, classes[i]);
          i += 1;
        }
      }
      else
      {
        addActionMethods(object, object.getClass());
      }
    }
  }
  
  /**
   * 从Integer 型的action type的转换为对应的string
   */
  final String getTypeString(int type)
  {
    String typeString;
    if (type == 0) {
      typeString = "model";
    } else {
      typeString = "view";
    }
    return typeString;
  }
  
  final void removeActionMethods(Object object)
  {
    // Matches are collected and removed afterwards so the iterator stays valid. The comparison is
    // by identity, so passing null removes records whose objects were collected.
    ArrayList removed = new ArrayList();
    Iterator iterator = this.methodInfos.iterator();
    while (iterator.hasNext())
    {
      Subjecter$ActionMethod actionMethod = (Subjecter$ActionMethod)iterator.next();
      if (actionMethod.mvcInterface.get() == object) {
        removed.add(actionMethod);
      }
    }
    iterator = removed.iterator();
    while (iterator.hasNext()) {
      this.methodInfos.remove((Subjecter$ActionMethod)iterator.next());
    }
  }
  
  /**
   * 将事件接口和事件处理函数加入到成员变量 methodInfos
   */
  private void saveActionMethods(Class clazz, Object object, Method[] methods)
  {
    Method[] declaredMethods = clazz.getDeclaredMethods();
    int count = declaredMethods.length;
    int j = 0;
    while (j < count)
    {
      Method declaredMethod = declaredMethods[j];
      MVCAction action = (MVCAction)declaredMethod.getAnnotation(MVCAction.class);
      if (action != null)
      {
        String actionName = action.value();
        int fixedArgNum = action.fixedArgNum();
        int resultIndex = action.resultIndex();
        int methodCount = methods.length;
        int i = 0;
        while (i < methodCount)
        {
          Method method = methods[i];
          boolean exists;
          // Each starting-class method with this name triggers the check, so overloads sharing one
          // name still yield a single record.
          if (method.getName().equals(declaredMethod.getName()))
          {
            exists = false;
            Iterator iterator = this.methodInfos.iterator();
            while (iterator.hasNext())
            {
              Subjecter$ActionMethod actionMethod = (Subjecter$ActionMethod)iterator.next();
              // A record is stored only once for each combination of owner, name, action, argument
              // count and result index. A method annotated identically on a class and its
              // interface is stored once; differing values add a second record.
              if ((actionMethod.mvcInterface.get() == object) && (actionMethod.methodName.equals(method.getName())) && (actionMethod.fixedArgNum == fixedArgNum) && (actionMethod.resultIndex == resultIndex) && (actionMethod.mvcAction.equals(actionName)))
              {
                exists = true;
                break;
              }
            }
            if (!exists) {
              this.methodInfos.add(new Subjecter$ActionMethod(this, new WeakReference(object), method.getName(), fixedArgNum, resultIndex, actionName));
            }
          }
          i += 1;
        }
      }
      j += 1;
    }
  }
  
  ArrayList getActionMethods(Object object, String action)
  {
    ArrayList result = new ArrayList();
    Iterator iterator = this.methodInfos.iterator();
    while (iterator.hasNext())
    {
      Subjecter$ActionMethod actionMethod = (Subjecter$ActionMethod)iterator.next();
      // For an IInterface object, every record with the action __NOTIFY_MESSAGE__ is also
      // returned, whichever object registered it.
      if (((actionMethod.mvcInterface.get() == object) && (actionMethod.mvcAction.equals(action))) || (((object instanceof IInterface)) && (actionMethod.mvcAction.equals("__NOTIFY_MESSAGE__")))) {
        result.add(actionMethod);
      }
    }
    return result;
  }
  
  LinkedHashMap getInterfaces()
  {
    synchronized (Subjecter.class)
    {
      LinkedHashMap interfaces = this.mWeakReferences;
      return interfaces;
    }
  }
  
  public void init() {}

  /**
   * 返回 注册是否存在
   */
  boolean isInterfaceRegister(int type, Object object)
  {
    synchronized (Subjecter.class)
    {
      Iterator iterator = this.mWeakReferences.entrySet().iterator();
      do
      {
        if (!iterator.hasNext()) {
          return false;
        }
      }
      while (((WeakReference)((Map.Entry)iterator.next()).getKey()).get() != object);
      return true;
    }
  }
  
  public Object notify(Message message, boolean sync)
  {
    // Sync calls the observer on the caller's thread and returns its result. Async always returns
    // null, since the observer runs later on the pool thread.
    if (sync)
    {
      if (this.mObserver != null) {
        return this.mObserver.notify(message);
      }
      this.mvcLog.e("notify message failed: MVC isn't init");
      return null;
    }
    notify(message);
    return null;
  }
  
  public void notify(Message message)
  {
    if (this.mObserver != null)
    {
      this.notifyThreadPool.submit(new Subjecter$NotifyThread(this, message));
      return;
    }
    this.mvcLog.e("notify message failed: MVC isn't init");
  }
  
  Object notifyMessage(String actionName, ComplexData data, int type, boolean sync)
  {
    HashMap map = new HashMap();
    map.put("actionName", actionName);
    return notifyMessage(map, data, type, sync);
  }
  
  Object notifyMessage(Map map, ComplexData data, int type, boolean sync)
  {
    // The Bundle keys match the ACTION_ constants, so a receiver can read the type, name and
    // arguments with them.
    Message message = new Message();
    Bundle bundle = new Bundle();
    bundle.putInt("actionType", type);
    bundle.putString("actionName", (String)map.get("actionName"));
    bundle.putParcelable("actionArgs", data);
    message.setData(bundle);
    return notify(message, sync);
  }
  
  Subjecter$Register registerInterface(int type, Object object, Class... classes)
  {
    synchronized (Subjecter.class)
    {
      // A linear scan is needed because WeakReference keeps Object's identity equals and hashCode,
      // so a new reference to the same object would not match an existing key.
      Iterator iterator = this.mWeakReferences.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        if (((WeakReference)entry.getKey()).get() == object) {
          // Registering an object twice returns the first Register and does not rescan its
          // methods.
          return (Subjecter$Register)entry.getValue();
        }
      }
      Subjecter$Register register = new Subjecter$Register();
      this.mWeakReferences.put(new WeakReference(object), register);
      addActionMethods(object, classes);
      this.mvcLog.i("register " + getTypeString(type) + ": " + object);
      return register;
    }
  }
  
  public void release() {}
  
  public void setMvcLog(MVCLog mvcLog)
  {
    this.mvcLog = mvcLog;
  }
  
  public void setObserver(Observer observer)
  {
    this.mObserver = observer;
  }
  
  void unregisterInterface(int type, Object object)
  {
    synchronized (Subjecter.class)
    {
      Iterator iterator = this.mWeakReferences.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        if (((WeakReference)entry.getKey()).get() == object)
        {
          // Returning right after the removal ends the iteration, which would otherwise throw
          // ConcurrentModificationException on its next step.
          this.mWeakReferences.remove(entry.getKey());
          removeActionMethods(object);
          this.mvcLog.i("unregister " + getTypeString(type) + ": " + object);
          return;
        }
      }
    }
  }
  
  Subjecter$Unregister unregisterInterfaces(int type)
  {
    // The pass is posted rather than run, so the caller can attach a checker to the returned
    // handle first; with no checker it unregisters everything.
    Subjecter$Unregister unregister = new Subjecter$Unregister();
    unregister.handler = this.mHandler;
    Subjecter$UnregisterRunnable runnable = new Subjecter$UnregisterRunnable(this, type, unregister);
    unregister.unregisterRunnable = runnable;
    this.mHandler.post(runnable);
    return unregister;
  }
}
