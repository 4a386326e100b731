/*
 * Turns KeyModule.provide into a Boolean Factory whose get boxes the constant true. create returns
 * one shared instance, built lazily by the JVM when InstanceHolder is first accessed.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class SeriesBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesBrowseViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SeriesBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
