/*
 * Fills the three injected fields of a Main instance. injectMembers pulls one value from each
 * provider and passes it to the matching static setter, which assigns the field directly. The
 * providers are fixed once through create, and each injectMembers call reads every provider once.
 */
package com.briravex.apks_exporter;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class Main_MembersInjector implements MembersInjector<Main> {
  private final Provider<ApplicationPreferences> applicationPreferencesProvider;

  private final Provider<MainService> mainServiceProvider;

  private final Provider<HiltWorkerFactory> hiltWorkerFactoryProvider;

  private Main_MembersInjector(Provider<ApplicationPreferences> applicationPreferencesProvider,
      Provider<MainService> mainServiceProvider,
      Provider<HiltWorkerFactory> hiltWorkerFactoryProvider) {
    this.applicationPreferencesProvider = applicationPreferencesProvider;
    this.mainServiceProvider = mainServiceProvider;
    this.hiltWorkerFactoryProvider = hiltWorkerFactoryProvider;
  }

  @Override
  public void injectMembers(Main instance) {
    // The three assignments do not depend on one another, and each provider is read exactly once
    // for each instance injected.
    injectApplicationPreferences(instance, applicationPreferencesProvider.get());
    injectMainService(instance, mainServiceProvider.get());
    injectHiltWorkerFactory(instance, hiltWorkerFactoryProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to obtain the injector, and it is returned
   * typed as MembersInjector<Main>.
   */
  public static MembersInjector<Main> create(
      Provider<ApplicationPreferences> applicationPreferencesProvider,
      Provider<MainService> mainServiceProvider,
      Provider<HiltWorkerFactory> hiltWorkerFactoryProvider) {
    return new Main_MembersInjector(applicationPreferencesProvider, mainServiceProvider, hiltWorkerFactoryProvider);
  }

  /**
   * The static setters write Main's fields directly, so those fields must be visible to this
   * package. Each setter can also be called on its own to set a single field without touching the
   * other two.
   */
  public static void injectApplicationPreferences(Main instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectMainService(Main instance, MainService mainService) {
    instance.mainService = mainService;
  }

  public static void injectHiltWorkerFactory(Main instance, HiltWorkerFactory hiltWorkerFactory) {
    instance.hiltWorkerFactory = hiltWorkerFactory;
  }
}
