/*
 * SingletonC implements this interface, so the root component can inject a Main instance.
 */
package com.briravex.apks_exporter;

public interface Main_GeneratedInjector {
  void injectMain(Main main);
}
