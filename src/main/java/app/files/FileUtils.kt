/*
 * Lets code in app.files use app.util.FileUtils under the same simple name.
 */
package app.files

typealias FileUtils = app.util.FileUtils
