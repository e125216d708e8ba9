/*
 * Keeps process-wide settings in static fields: an application context, an authorization string,
 * an optional default-params provider and a debug flag. It also caches one dynamic proxy per miner
 * service interface. initialize must run before showToast or getApplicationContext are useful,
 * because both read the stored context. Every proxy from getMinerService shares the single
 * DataMinerInvocationHandler instance, and later calls for the same interface reuse the cached
 * proxy.
 */
package com.bin.data;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;

import java.lang.reflect.Proxy;

public class BiData {

    /**
     * BiJSON reads this to decide whether parse failures are logged, and it starts true.
     */
    public static boolean debug = true;

    private static Context context;
    private static String authorization;
    private static DefaultParamsProvider defaultParams;

    private static ArrayMap<Class<? extends MinerFactory> , Object> minerServices = new ArrayMap<>();

    static void showToast(String content) {
        ToastUtil.safeToast(context, content);
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static String getAuthorization() {
        return authorization;
    }

    public static DefaultParamsProvider getDefaultParamsProvider() {
        return defaultParams;
    }

    public static <T extends MinerFactory> T getMinerService(Class<T> serviceClass) {
        MinerFactory service = (MinerFactory) minerServices.get(serviceClass);
        // On a cache miss, a java.lang.reflect.Proxy is built that implements only serviceClass,
        // and each of its calls goes to the shared invocation handler.
        if (service == null) {
            //Use proxy instance to generate miner service.
            service = (MinerFactory) Proxy.newProxyInstance(
                    serviceClass.getClassLoader(),
                    new Class[]{serviceClass},
                    DataMinerInvocationHandler.getInstance());

            //Cache the service in the map.
            try {
                minerServices.put(serviceClass, service);
            } catch (Throwable throwable) {
                //If storing fails, retry the operation on the ui thread
                final MinerFactory finalService = service;
                // If the put throws, it is retried once on the UI thread and a second failure is
                // ignored. The proxy is returned either way, so a failed cache only means a fresh
                // proxy on the next call.
                TaskUtil.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            minerServices.put(serviceClass, finalService);
                        } catch (Throwable throwable) {
                        }
                    }
                });
            }
        }
        return (T) service;
    }

    /**
     * Initialize config
     *
     * @param context        context
     */
    public static void initialize(Context context) {
        // With this overload, getDefaultParamsProvider returns null afterwards.
        initialize(context, null);
    }

    public static void initialize(Context context, DefaultParamsProvider defaultParams) {
        BiData.context = context;
        BiData.defaultParams = defaultParams;
    }

    public static void setAuthorization(String authorization) {
        BiData.authorization = authorization;
    }

    public static void setDebug(boolean debug) {
        BiData.debug = debug;
    }
}
