package com.star.union.network.plugin;

import android.app.Activity;
import android.app.Application;

/**
 * A plugin facade: init loads the implementation by class name and reports whether it loaded.
 */
public abstract class ElvaTorBase {

    public abstract boolean init(String className, Application application, Activity activity);
}
