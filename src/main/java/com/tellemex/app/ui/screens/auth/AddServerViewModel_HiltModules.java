/*
 * Registers AddServerViewModel in two Dagger maps, both keyed lazily by its class: BindsModule
 * maps the key to the view model itself, seen as a ViewModel, and KeyModule maps the same key to
 * true, so the class shows up in the key map.
 */
package com.tellemex.app.ui.screens.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddServerViewModel_HiltModules {
  private AddServerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddServerViewModel.class)
    public abstract ViewModel binds(AddServerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddServerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
