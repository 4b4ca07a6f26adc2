/*
 * Declares the Initializer class, which has no members or behaviour.
 */
package startup

class Initializer
