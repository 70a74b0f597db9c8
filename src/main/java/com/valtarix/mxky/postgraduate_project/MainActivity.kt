/*
 * Launcher activity that inherits all Flutter channel handling from BasePlatformActivity.
 */
package com.valtarix.mxky.postgraduate_project

import com.velvidex.frog_scened_plugin.BasePlatformActivity

class MainActivity: BasePlatformActivity() {
}
