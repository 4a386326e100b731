/*
 * Puts NavidromeRadiosViewModel into two Dagger map multibindings under one lazy class key:
 * BindsModule maps the key to the view model as a ViewModel, and KeyModule maps it to true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeRadiosViewModel_HiltModules {
  private NavidromeRadiosViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NavidromeRadiosViewModel.class)
    public abstract ViewModel binds(NavidromeRadiosViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NavidromeRadiosViewModel.class)
    public static boolean provide() {
      // Always true, so entries in the boolean map are told apart only by key.
      return true;
    }
  }
}
