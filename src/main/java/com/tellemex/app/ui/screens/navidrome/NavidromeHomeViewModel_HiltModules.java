/*
 * Registers NavidromeHomeViewModel in two Dagger map multibindings, each keyed lazily by its
 * class. KeyModule puts a true marker into a Boolean map, and BindsModule maps the same key to the
 * view model, exposed as a ViewModel.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeHomeViewModel_HiltModules {
  private NavidromeHomeViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromeHomeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromeHomeViewModel.class)
    public abstract ViewModel binds(NavidromeHomeViewModel viewModel);
  }
}
