package com.tellemex.app;

/**
 * The Hilt application component implements this to inject TelleMexApplication's fields when the
 * application starts.
 */
public interface TelleMexApplication_GeneratedInjector {
  void injectTelleMexApplication(TelleMexApplication telleMexApplication);
}
