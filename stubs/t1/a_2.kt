// Stand-in for Google sign-in's minified API descriptor (a sign-in service, not rebuilt here).
package t1

class a_2(val b: String) {
    companion object {
        val a = a_2("Auth.GOOGLE_SIGN_IN_API")
    }
}
