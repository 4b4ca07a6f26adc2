// Stand-in for androidx core's FileProvider: only its minified Uri builder.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

object FileProvider {
    /**
     * Uses the raw absolute path; FileProvider maps it through configured roots and throws outside
     * them.
     */
    fun d(context: Context, authority: String, file: File): Uri =
        Uri.Builder().scheme("content").authority(authority).path(file.absolutePath).build()
}
