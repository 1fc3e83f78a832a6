/*
 * Reports a workflow configuration error as a checked IOException.
 */
package io.gallero.sdk.exceptions.rtuui.workflow

import java.io.IOException

class WorkflowsConfigurationException(message: String) : IOException(message)
