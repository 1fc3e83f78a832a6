/*
 * Lets util code name app.util.FileUtils without importing it.
 */
package util

typealias FileUtils = app.util.FileUtils
