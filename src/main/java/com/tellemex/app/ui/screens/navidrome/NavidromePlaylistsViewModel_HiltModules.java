/*
 * Puts NavidromePlaylistsViewModel into two Dagger map multibindings under one lazy class key:
 * BindsModule maps the key to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromePlaylistsViewModel_HiltModules {
  private NavidromePlaylistsViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromePlaylistsViewModel.class)
    public abstract ViewModel binds(NavidromePlaylistsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromePlaylistsViewModel.class)
    public static boolean provide() {
      // Always true, so entries in the boolean map are told apart only by key.
      return true;
    }
  }
}
