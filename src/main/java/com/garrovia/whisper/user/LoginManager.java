/*
 * Keeps the logged-in user in a static cache backed by the greenDAO user and image tables.
 * initialize loads the stored user at start-up; saveLoginUser writes a user to both cache and
 * database and sets the request authorization token; deleteLoginUser removes both.
 * executeAfterLogin runs an action at once when a user is cached, and otherwise opens
 * LoginActivity and runs it only after RESULT_OK. The start-activity helpers wrap
 * executeAfterLogin, and table writes are serialised on the LoginManager class lock.
 */
package com.garrovia.whisper.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bin.common.activity.BaseActivity;
import com.bin.common.db.GreenDaoManager;
import com.bin.common.model.DaoSession;
import com.bin.common.model.ImageDao;
import com.bin.common.model.User;
import com.bin.common.model.UserDao;
import com.bin.common.tool.Generator;
import com.bin.data.BiData;
import com.bin.util.ContextUtil;
import com.bin.util.StringUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.user.view.activity.login.LoginActivity;

import java.util.List;

/**
 * 登录用户的管理器
 */
public class LoginManager {

    /**
     * Null until initialize finds a stored user or saveLoginUser is called; getLoginUser returns
     * it as is.
     */
    private static User cachedUser;

    public static void deleteLoginUser(){
        if(cachedUser != null){
            BiData.setAuthorization(null);
            UserDao userDao = GreenDaoManager.getInstance().getNewSession().getUserDao();
            ImageDao imageDao = GreenDaoManager.getInstance().getNewSession().getImageDao();
            synchronized (LoginManager.class){
                if(cachedUser.avatar != null){
                    imageDao.delete(cachedUser.avatar);
                }
                // All user rows are deleted, not only the cached one.
                userDao.deleteAll();
            }
            cachedUser = null;
        }
    }

    public static void executeAfterLogin(Context context, Runnable runnable) {
        User user = getLoginUser();
        if (user != null) {
            // The token is set again before each action, so requests made inside the runnable
            // carry it.
            BiData.setAuthorization(user.token);
            runnable.run();
        } else {
            if (ContextUtil.getActivity(context) instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) ContextUtil.getActivity(context);
                // A fresh request code from Generator ties this login result to this listener. The
                // runnable runs only on RESULT_OK, so a cancelled login drops it.
                activity.startActivityForResult(LoginActivity.getIntent(context), Generator.generateUniqueId(),
                        new BaseActivity.OnActivityResultListener() {
                            @Override
                            public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    runnable.run();
                                }
                            }
                        });
            } else {
                // Without a BaseActivity the action never runs; only a toast is shown.
                ToastUtil.safeToast(context, "传入的Context不是Activity");
            }
        }
    }

    public static User getLoginUser() {
        return cachedUser;
    }

    public static void initialize() {
        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        UserDao userDao = session.getUserDao();
        List<User> userList = userDao.loadAll();
        // Only the first stored user is used; with an empty table the cache stays null.
        if (!userList.isEmpty()) {
            cachedUser = userList.get(0);
            // Called only to query the avatar now; its return value is discarded.
            cachedUser.getAvatar(); // 查询
        }
    }

    public static boolean isLogin() {    // 是否是登陆用户
        // A cached user with a blank id still counts as logged out.
        return !(cachedUser == null || StringUtil.isBlank(cachedUser.id));
    }

    public static boolean isMe(String userId) {
        if (cachedUser == null || StringUtil.isBlank(userId)) return false;
        // Compares as strings, so the cached id is turned into text first. A null cache or a blank
        // userId gives false.
        return TextUtils.equals(String.valueOf(cachedUser.id), userId);
    }

    public static void saveLoginUser(User user) {
        if (user != null) {
            if(cachedUser != null){
                // When a user is already cached, its token overwrites the incoming user's token. A
                // new token is kept only if nothing was cached.
                user.token = cachedUser.token;
            }
            cachedUser = user;
            BiData.setAuthorization(user.token);

            DaoSession session = GreenDaoManager.getInstance().getNewSession();
            UserDao userDao = session.getUserDao();
            ImageDao imageDao = session.getImageDao();
            synchronized (LoginManager.class) {
                if (user.avatar != null) {
                    // The avatar is upserted by its internal id: an existing row is updated,
                    // otherwise a new one is inserted.
                    if (0 < imageDao.queryBuilder()
                            .where(ImageDao.Properties.internalIdProperty.eq(user.avatar.get__id())).count()) {
                        imageDao.update(user.avatar);
                    } else {
                        imageDao.insert(user.avatar);
                    }
                }
                // Any user row with a non-null id leads to an update of this user; otherwise the
                // user is inserted.
                if (0 < userDao.queryBuilder().where(UserDao.Properties.idProperty.isNotNull()).count()) {
                    userDao.update(user);
                } else {
                    userDao.insert(user);
                }
            }
        }
    }

    public static void startActivityAfterLogin(final Context context, final Intent intent) {
        executeAfterLogin(context, new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    public static void startActivityAfterLogin(final Context context, final Intent[] intents) {
        executeAfterLogin(context, new Runnable() {
            @Override
            public void run() {
                context.startActivities(intents);
            }
        });
    }

    /**
     * After login, the started activity's result reaches this activity's own onActivityResult with
     * requestCode.
     */
    public static void startActivityForResultAfterLogin(final Activity activity, final Intent intent, final int requestCode) {
        executeAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Here the result goes to the given listener instead, through BaseActivity's overload.
     */
    public static void startActivityForResultAfterLogin(final BaseActivity activity, final Intent intent, final int requestCode,
                                                        final BaseActivity.OnActivityResultListener listener) {
        executeAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode, listener);
            }
        });
    }

}
