/*
 * Adds CollectionPickerViewModel to two Dagger maps keyed lazily by class. BindsModule exposes the
 * injected instance as a ViewModel. KeyModule stores true under the same key, marking the class as
 * buildable.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CollectionPickerViewModel_HiltModules {
  private CollectionPickerViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CollectionPickerViewModel.class)
    public abstract ViewModel binds(CollectionPickerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CollectionPickerViewModel.class)
    public static boolean provide() {
      // Only the key's presence carries meaning; the value never varies.
      return true;
    }
  }
}
