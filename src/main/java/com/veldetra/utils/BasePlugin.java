/*
 * Base for plugins that route every JS action to a controller object by reflection. execute queues
 * the call on a single-thread executor, invokeWhichMethod looks for a controller method named
 * after the action that takes either CordovaArgs alone or CordovaArgs plus CallbackContext, and
 * invokeMethod calls it. Subclasses supply the controller through getSubController, which must be
 * non-null by the time an action runs. The sendMessageToJS overloads answer through the callback
 * of the most recent execute call and keep it open, so one callback can receive many results.
 */
package com.veldetra.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1,提供统一的分发中心,所有的JS调用动作都在这里分发,如果有问题可以直接断点查看
 */
public abstract class BasePlugin extends CordovaPlugin {
    private static final String TAG = "BasePlugin";
    /**
     * One worker per plugin instance, so actions run off the calling thread and strictly in
     * arrival order, and a slow action delays every later one.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);//只使用一个线程

    /**
     * Overwritten by every execute call, so sendMessageToJS targets whichever action arrived last,
     * even while an earlier one is still running.
     */
    public CallbackContext currentCallbackContext;

    /**
     * 此Module中需要进行分发的相应JS方法
     *
     * @return 实体类
     */
    abstract protected Object getSubController();


    /**
     * 基类中分发JS的调用动作,
     * 不单独开启功能分类的线程池
     *
     * @param action          方法名
     * @param args            参数
     * @param callbackContext 回调
     * @return
     * @throws JSONException
     */
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        this.currentCallbackContext = callbackContext;
        // true is returned at once, before the action is looked up, so an action with no matching
        // method does nothing and its callback is never answered.
        threadPool.execute(() -> {
            try {
                invokeWhichMethod(action, args, callbackContext);
            } catch (Exception e) {
                // Exceptions from lookup or dispatch end here and are only logged.
                Log.e(TAG, e.getMessage());
            }
        });
        return true;
    }


    /**
     * 判断方法类型,动态调用相应的方法
     *
     * @param action          方法名
     * @param cordovaArgs     参数
     * @param callbackContext 回调
     */
    private void invokeWhichMethod(String action, CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        // The CordovaArgs-only signature is tried first, so if the controller declares both forms
        // the two-argument one is never used.
        if (getMethodCode(action, new Class[]{CordovaArgs.class}) == 0) {
            invokeMethod(action, new Class[]{CordovaArgs.class}, new Object[]{cordovaArgs});
        } else if (getMethodCode(action, new Class[]{CordovaArgs.class, CallbackContext.class}) == 0) {
            invokeMethod(action, new Class[]{CordovaArgs.class, CallbackContext.class}, new Object[]{cordovaArgs, callbackContext});
        }
    }


    /**
     * 通过反射获取此Controller是否存在这个方法
     *
     * @param action
     * @param paremeters
     * @return
     */
    private int getMethodCode(String action, Class[] paremeters) {
        try {
            // getDeclaredMethod sees only methods declared on the controller's own class, not
            // inherited ones; 0 means found and 1 means NoSuchMethodException.
            getSubController().getClass().getDeclaredMethod(action, paremeters);
            return 0;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return 1;
    }


    /**
     * 分发调用Controller方法
     *
     * @param action
     * @param paremeters
     * @param objects
     */
    private void invokeMethod(String action, Class[] paremeters, Object[] objects) {
        try {
            // getMethod finds public methods only; a null controller ends in the
            // NullPointerException catch below.
            getSubController().getClass().getMethod(action, paremeters).invoke(getSubController(), objects);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Only an exception thrown inside the controller method is reported to JS, and only
            // for the two-argument form, since the callback must be the last argument; the error
            // text is the cause's toString.
            if (objects[objects.length - 1] instanceof CallbackContext) {
                ((CallbackContext) objects[objects.length - 1]).error(String.valueOf(e.getCause()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过指定的回调向前端发送消息
     *
     * @param msg               具体消息对应的json数据
     * @param currentCallbackContext
     */
    public void sendMessageToJSBySelfCallback(String msg, CallbackContext currentCallbackContext) {
        if (currentCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, msg);
            // keepCallback leaves the JS callback registered, so later results on the same context
            // still arrive.
            pluginResult.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(pluginResult);
        }
    }


    /**
     * 通过当前回调向前端发送消息
     * @param msg
     */
    public void sendMessageToJS(String msg) {
        if (currentCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, msg);
            // Uses the context saved by the latest execute; nothing is sent before the first
            // execute.
            pluginResult.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * 页面所在Activity的top-resumed状态变化时由MainActivity调用(需先通过settopResumeCallback注册)
     *
     * @param focusChangeMsg 注册时给出的前端方法名
     */
    public void onTopResumedActivityChanged(boolean isTopResumedActivity, String focusChangeMsg) {
    }

    public void sendMessageToJS(JSONObject msg) {
        if (currentCallbackContext != null) {
            // Same as the String overload, but the result carries a JSON object.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, msg);
            pluginResult.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(pluginResult);
        }
    }
}
