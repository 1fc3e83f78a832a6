/*
 * Lets util code name app.util.FileNameUtils without importing it.
 */
package util

typealias FileNameUtils = app.util.FileNameUtils
