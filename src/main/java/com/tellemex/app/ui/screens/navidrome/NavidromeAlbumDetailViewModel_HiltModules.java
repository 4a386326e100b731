/*
 * Registers NavidromeAlbumDetailViewModel in two Dagger maps under a class key that is resolved
 * lazily by name. BindsModule maps the key to the view model, typed as ViewModel. KeyModule maps
 * the same key to a constant true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeAlbumDetailViewModel_HiltModules {
  private NavidromeAlbumDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromeAlbumDetailViewModel.class)
    public abstract ViewModel binds(NavidromeAlbumDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromeAlbumDetailViewModel.class)
    public static boolean provide() {
      // The value never varies, so an entry can only signal that the key is present.
      return true;
    }
  }
}
