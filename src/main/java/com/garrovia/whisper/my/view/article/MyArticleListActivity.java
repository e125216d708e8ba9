/*
 * Screen listing the logged-in user's own articles. onCreate sets the title, makes a MyArticleList
 * the whole content and starts loading it with the user's id.
 */
package com.garrovia.whisper.my.view.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bin.common.activity.TitleBarActivity;
import com.bin.common.model.User;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.LoginManager;

public class MyArticleListActivity extends TitleBarActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MyArticleListActivity.class);
    }

    @Override
    protected void readIntent(Intent intent) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_article);
        MyArticleList v = new MyArticleList(this);
        v.setBackgroundResource(R.color.common_bg);
        setContentView(v);
        User user = LoginManager.getLoginUser();

        // With no logged-in user, an empty id is passed instead of null.
        v.startLoad(user == null ? "" : user.id);
    }
}
