/*
 * The kinds an Operation can have; FilterOperation passes FILTER.
 */
package io.gallero.sdk.process

enum class OperationType {
    RESIZE,
    ROTATE,
    TUNE,
    CROP,
    FILTER
}
