/*
 * Applies a colour to the status bar as a side effect of construction. When the activity is
 * fullscreen, it sets the fullscreen flag instead and ignores the colour.
 */
package statusbar

import android.view.WindowManager
import app.webview.WebActivity

class StatusBarHelper(activity: WebActivity, color: Int) {
    init {
        if (activity.isFullscreen) activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else activity.window.statusBarColor = color
    }
}
