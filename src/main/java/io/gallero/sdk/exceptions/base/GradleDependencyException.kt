package io.gallero.sdk.exceptions.base

/**
 * With moduleName "foo", the message names io.gallero:foo:VERSION.
 */
abstract class GradleDependencyException(dependencyName: String, moduleName: String) : RuntimeException(
    "Can't get $dependencyName. Please, check that you added the dependency on io.gallero:$moduleName:VERSION into build.gradle file of the project"
)
