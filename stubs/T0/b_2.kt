// Stand-in for the Facebook SDK's minified access token (a sign-in service, not rebuilt here).
package T0

class b_2(val a: String) {
    companion object {
        fun i(): b_2? = w0.d_2.f.h().a
    }
}
