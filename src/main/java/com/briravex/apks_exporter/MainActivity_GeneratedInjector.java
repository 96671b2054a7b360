/*
 * ActivityC implements this interface in order to inject a MainActivity's members.
 */
package com.briravex.apks_exporter;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
