/*
 * Registers AuthorsBrowseViewModel with Dagger in two class-keyed maps. BindsModule maps the class
 * to the injected instance, typed as ViewModel. KeyModule maps the same class to true, so the key
 * set of that Boolean map marks which view model classes the graph can build.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthorsBrowseViewModel_HiltModules {
  /**
   * Private constructor: this outer class only groups the two nested modules and is never
   * instantiated.
   */
  private AuthorsBrowseViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthorsBrowseViewModel.class)
    public abstract ViewModel binds(AuthorsBrowseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuthorsBrowseViewModel.class)
    public static boolean provide() {
      // The value is constant; only the presence of the key carries meaning.
      return true;
    }
  }
}
