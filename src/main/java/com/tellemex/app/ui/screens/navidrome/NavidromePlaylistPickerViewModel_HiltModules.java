/*
 * Puts NavidromePlaylistPickerViewModel into two Dagger map multibindings under one lazy class
 * key: BindsModule maps the key to the view model typed as ViewModel, and KeyModule maps the same
 * key to true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromePlaylistPickerViewModel_HiltModules {
  private NavidromePlaylistPickerViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromePlaylistPickerViewModel.class)
    public abstract ViewModel binds(NavidromePlaylistPickerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromePlaylistPickerViewModel.class)
    public static boolean provide() {
      // The value is always true, so entries in this boolean map differ only by their key.
      return true;
    }
  }
}
