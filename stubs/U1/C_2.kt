// Stand-in for Google Play services' minified API exception mapper settings.
package U1

class C_2(val a: Int)
