package com.valbenor.donation;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the static helpers (UserLib, DBUtil, NoSqlLib, ...).
 */
public class CnvApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
