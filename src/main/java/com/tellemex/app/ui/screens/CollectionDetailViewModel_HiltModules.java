/*
 * Registers CollectionDetailViewModel with Dagger in two maps keyed lazily by class. BindsModule
 * maps the class to the injected instance as a ViewModel. KeyModule maps it to a constant true, so
 * the key set lists the view models this graph builds.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CollectionDetailViewModel_HiltModules {
  /**
   * Private constructor: this outer class only groups the nested modules.
   */
  private CollectionDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CollectionDetailViewModel.class)
    public abstract ViewModel binds(CollectionDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CollectionDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
