/*
 * Holds the class-name string used as the lazy map key for KeyModule.provide, with keepFieldType
 * tying it to MainViewModel.
 */
package com.briravex.apks_exporter;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.briravex.apks_exporter.MainViewModel";

  static MainViewModel keepFieldType;
}
