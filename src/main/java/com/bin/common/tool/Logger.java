/*
 * Thin static facade over the orhanobut Logger that fixes the tag and lets one flag turn all
 * output on or off.
 */
package com.bin.common.tool;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 类描述：日志工具
 */

public class Logger {
    /**
     * Must run before any logging. The adapter's isLoggable returns the captured debug flag for
     * every priority and tag, so false silences everything. Each call registers one more adapter.
     */
    public static void initLogger(final boolean debug){
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag("whisper")         // 可自定义
                .build();

        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return debug;
            }
        });
    }

    public static void d(Object object) {
        com.orhanobut.logger.Logger.d(object);
    }

    public static void d(String message, Object... args) {
        com.orhanobut.logger.Logger.d(message, args);
    }

    public static void e(String message, Object... args) {
        // Passes a null throwable, so the message is logged without a stack trace.
        com.orhanobut.logger.Logger.e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        com.orhanobut.logger.Logger.e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        com.orhanobut.logger.Logger.i(message, args);
    }

    public static void v(String message, Object... args) {
        com.orhanobut.logger.Logger.v(message, args);
    }

    public static void w(String message, Object... args) {
        com.orhanobut.logger.Logger.w(message, args);
    }

    public static void wtf(String message, Object... args) {
        com.orhanobut.logger.Logger.wtf(message, args);
    }

    public static void json(String json) {
        com.orhanobut.logger.Logger.json(json);
    }

    public static void xml(String xml) {
        com.orhanobut.logger.Logger.xml(xml);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        // Forwards a finished message with an explicit priority and tag; no format arguments are
        // applied.
        com.orhanobut.logger.Logger.log(priority, tag, message, throwable);
    }
}
