/*
 * Registers NavidromeFavoriteSongsViewModel under its class key in two Dagger maps, once as a
 * ViewModel binding and once with the value true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeFavoriteSongsViewModel_HiltModules {
  private NavidromeFavoriteSongsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body: Dagger binds the injected view model as the ViewModel value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NavidromeFavoriteSongsViewModel.class)
    public abstract ViewModel binds(NavidromeFavoriteSongsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Constant true, stored under the same class key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NavidromeFavoriteSongsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
