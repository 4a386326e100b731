/*
 * Declares two Dagger modules keyed by the CollectionsBrowseViewModel class: BindsModule maps that
 * class to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CollectionsBrowseViewModel_HiltModules {
  private CollectionsBrowseViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The method is abstract with no body; Dagger fills it from the binding of the parameter type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CollectionsBrowseViewModel.class)
    public abstract ViewModel binds(CollectionsBrowseViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CollectionsBrowseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
