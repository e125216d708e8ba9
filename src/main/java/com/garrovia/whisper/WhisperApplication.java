package com.garrovia.whisper;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.bin.common.config.Config;
import com.bin.common.config.WsDefaultParamProvider;
import com.bin.common.setting.SettingManager;
import com.bin.common.tool.FileUtil;
import com.bin.data.BiData;
import com.bin.image.FsImage;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.soloader.SoLoader;
import com.garrovia.whisper.other.HtmlActivity;
import com.garrovia.whisper.other.others.OthersActivity;
import com.garrovia.whisper.user.LoginManager;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Initialises the libraries once per process: requests, settings, the app's folders, images, the
 * login and routes.
 */
public class WhisperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BiData.initialize(this, new WsDefaultParamProvider());
        // Reading Config also sets the base URL (its static block)
        BiData.setDebug(Config.isDebug);
        SettingManager.initialize(this);
        FileUtil.initDirectory("whisper");
        initImage();
        LoginManager.initialize();
        initRouter();
    }

    /**
     * Fresco loads its native libraries from the app's library folder. A host without one (such as
     * Robolectric) runs SoLoader in test mode and only the pipeline's Java code.
     */
    private void initImage() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
            FsImage.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient())
                    .setDownsampleEnabled(true).experiment().setNativeCodeDisabled(true).build());
        } else {
            FsImage.initialize(this, null);
        }
    }

    /**
     * No annotation processor writes route tables here, so the routes are registered by hand.
     * arouter-api's own group (autowired, interceptor) goes first, as init looks the interceptor up.
     */
    private void initRouter() {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ActivityRoute("/main/MainActivity", MainActivity.class));
        ARouter.getInstance().addRouteGroup(new ActivityRoute("/user/OthersActivity", OthersActivity.class));
        ARouter.getInstance().addRouteGroup(new ActivityRoute("/other/HtmlActivity", HtmlActivity.class));
    }

    /**
     * The route of one @Route activity, in a group named by the path's first part.
     */
    private static class ActivityRoute implements IRouteGroup {
        private final String path;
        private final Class<?> activity;

        ActivityRoute(String path, Class<?> activity) {
            this.path = path;
            this.activity = activity;
        }

        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], -1, Integer.MIN_VALUE));
        }
    }
}
