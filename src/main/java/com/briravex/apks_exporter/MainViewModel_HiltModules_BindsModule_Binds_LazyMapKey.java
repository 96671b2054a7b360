/*
 * Holds the class-name string used as the lazy map key for BindsModule.binds, with keepFieldType
 * tying it to MainViewModel.
 */
package com.briravex.apks_exporter;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.briravex.apks_exporter.MainViewModel";

  static MainViewModel keepFieldType;
}
