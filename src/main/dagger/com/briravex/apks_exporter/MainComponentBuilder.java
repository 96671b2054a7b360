package com.briravex.apks_exporter;

import android.content.Context;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Builds the application's component. Dagger generates DaggerMain_HiltComponents_SingletonC in the
 * same javac pass as this class, so Kotlin code reaches it only through here.
 */
public final class MainComponentBuilder {
  private MainComponentBuilder() {
  }

  public static Object build(Context context) {
    return DaggerMain_HiltComponents_SingletonC.builder()
        .applicationContextModule(new ApplicationContextModule(context)).build();
  }
}
