// Stand-in for the Facebook SDK's minified access token manager (a sign-in service, not rebuilt here).
package w0

class d_2 {
    var a: T0.b_2? = null
        private set

    fun c(token: T0.b_2?, save: Boolean) { a = token }

    object f {
        private val instance = d_2()

        fun h() = instance
    }
}
