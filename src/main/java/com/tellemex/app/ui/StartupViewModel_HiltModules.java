/*
 * Registers StartupViewModel in two maps keyed by its class: one from class to ViewModel instance,
 * and one from class to a boolean flag. Both maps use the same lazy class key, so the view model
 * appears in each under one name.
 */
package com.tellemex.app.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StartupViewModel_HiltModules {
  private StartupViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete view model as a ViewModel entry keyed by its class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StartupViewModel.class)
    public abstract ViewModel binds(StartupViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds only a true flag under the same key, which marks the class as present without building
     * it.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StartupViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
