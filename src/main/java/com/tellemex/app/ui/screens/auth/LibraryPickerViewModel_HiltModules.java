/*
 * Registers LibraryPickerViewModel in two Dagger maps keyed lazily by its class: BindsModule maps
 * the key to the view model itself as a ViewModel, while KeyModule maps the same key to true, so
 * the class is listed in the key map.
 */
package com.tellemex.app.ui.screens.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LibraryPickerViewModel_HiltModules {
  private LibraryPickerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LibraryPickerViewModel.class)
    public abstract ViewModel binds(LibraryPickerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LibraryPickerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
