package com.privilix.privilix.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privilix.privilix.R;
import com.privilix.privilix.api.ApiClient;
import com.privilix.privilix.api.BaseAuthApiService;
import com.privilix.privilix.api.PrivilixApiService;
import com.privilix.privilix.customView.ActionBar;
import com.privilix.privilix.helpers.AppStorage;
import com.privilix.privilix.utils.LocaleExtensionsKt;

/**
 * Base of the app's activities: storage, the API services and the own action bar. Java, so that
 * subclasses may declare the initActionBar parameter nullable or not and read the services either
 * as properties or through their getters.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private AppStorage storage;
    private ActionBar actionBar;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleExtensionsKt.changeLocale(base, AppStorage.getLanguage(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = new AppStorage(this);
    }

    /**
     * Puts the layout below the action bar of activity_base and lets the subclass set the bar up.
     */
    protected void setContent(int layoutId) {
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutId, findViewById(R.id.base_content), true);
        actionBar = new ActionBar(findViewById(R.id.base_action_bar));
        initActionBar(actionBar);
    }

    protected abstract void initActionBar(ActionBar actionBar);

    protected void showActionBar(boolean show) {
        if (show) {
            actionBar.showActionBar();
        } else {
            actionBar.hideActionBar();
        }
    }

    public AppStorage getStorage() {
        return storage;
    }

    public PrivilixApiService getPrivilixApiService() {
        return new ApiClient().getPrivilixApiService(this);
    }

    public BaseAuthApiService getBaseAuthApiService() {
        return new ApiClient().getBaseAuthApiService();
    }
}
