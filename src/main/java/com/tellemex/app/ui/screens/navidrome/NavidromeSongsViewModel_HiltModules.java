/*
 * Registers NavidromeSongsViewModel in two Dagger multibinding maps under the same lazy class key.
 * One map holds ViewModel bindings and the other holds a Boolean flag.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeSongsViewModel_HiltModules {
  private NavidromeSongsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromeSongsViewModel.class)
    public abstract ViewModel binds(NavidromeSongsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromeSongsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
