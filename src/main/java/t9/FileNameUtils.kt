/*
 * Lets t9 code name app.util.FileNameUtils without importing it.
 */
package t9

typealias FileNameUtils = app.util.FileNameUtils
