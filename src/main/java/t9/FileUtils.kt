/*
 * Lets t9 code name app.util.FileUtils without importing it.
 */
package t9

typealias FileUtils = app.util.FileUtils
