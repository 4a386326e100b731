/*
 * Declares one method that an implementing class uses to receive a MainActivity instance.
 */
package com.tellemex.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
