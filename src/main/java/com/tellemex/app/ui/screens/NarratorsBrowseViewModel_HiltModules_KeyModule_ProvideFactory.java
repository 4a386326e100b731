/*
 * Exposes KeyModule.provide() as a Dagger Factory. create() always returns one shared instance,
 * and get() boxes the constant true that provide() returns.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NarratorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NarratorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NarratorsBrowseViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class defers building the shared instance until create() first reads INSTANCE.
  private static final class InstanceHolder {
    static final NarratorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NarratorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
