/*
 * Places NavidromeDownloadsViewModel under its class key in two Dagger maps, once as a ViewModel
 * binding and once with the value true.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NavidromeDownloadsViewModel_HiltModules {
  private NavidromeDownloadsViewModel_HiltModules() {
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
    @LazyClassKey(NavidromeDownloadsViewModel.class)
    public abstract ViewModel binds(NavidromeDownloadsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Constant true under the same class key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NavidromeDownloadsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
