/*
 * Declares two Dagger modules keyed by the GenresBrowseViewModel class: BindsModule maps that
 * class to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GenresBrowseViewModel_HiltModules {
  private GenresBrowseViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The method is abstract with no body; Dagger fills it from the parameter type's binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GenresBrowseViewModel.class)
    public abstract ViewModel binds(GenresBrowseViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GenresBrowseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
