/*
 * Registers NavidromeArtistDetailViewModel in two Dagger maps under a class key resolved lazily by
 * name. BindsModule maps the key to the view model, upcast to ViewModel. KeyModule maps the same
 * key to true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeArtistDetailViewModel_HiltModules {
  private NavidromeArtistDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromeArtistDetailViewModel.class)
    public abstract ViewModel binds(NavidromeArtistDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromeArtistDetailViewModel.class)
    public static boolean provide() {
      // Only the presence of the key carries meaning, since the value is fixed.
      return true;
    }
  }
}
