/*
 * Declares two Dagger modules keyed by the GenreDetailViewModel class: BindsModule maps that class
 * to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GenreDetailViewModel_HiltModules {
  private GenreDetailViewModel_HiltModules() {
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
    @LazyClassKey(GenreDetailViewModel.class)
    public abstract ViewModel binds(GenreDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GenreDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
