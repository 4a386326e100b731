/*
 * Registers ServerManagementViewModel in two Dagger maps keyed lazily by that class: BindsModule
 * maps the key to the view model built from its own binding, and KeyModule maps the same key to
 * true.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerManagementViewModel_HiltModules {
  private ServerManagementViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServerManagementViewModel.class)
    public abstract ViewModel binds(ServerManagementViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerManagementViewModel.class)
    public static boolean provide() {
      // Constant marker value for the key map.
      return true;
    }
  }
}
