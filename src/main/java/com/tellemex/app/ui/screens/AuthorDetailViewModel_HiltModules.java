/*
 * Declares two Dagger modules keyed by the AuthorDetailViewModel class. BindsModule binds the view
 * model into the map of ViewModel instances, and KeyModule adds a true flag under the same key to
 * a map of booleans.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthorDetailViewModel_HiltModules {
  private AuthorDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthorDetailViewModel.class)
    public abstract ViewModel binds(AuthorDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuthorDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
