/*
 * Application class whose Hilt base builds the singleton component and injects it.
 */
package com.tellemex.app

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TelleMexApplication : Hilt_TelleMexApplication()
