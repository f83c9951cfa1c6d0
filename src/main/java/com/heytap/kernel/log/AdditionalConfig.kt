/*
 * Holds limits for log file size, each with a default value.
 */
package com.heytap.kernel.log

class AdditionalConfig(
    val sizeOfSingleFile: Int = DEFAULT_SIZE_OF_SINGLE_FILE,
    val totalFileSize: Int = DEFAULT_TOTAL_FILE_SIZE,
    val needControlLogSize: Boolean = true,
    val openCutFile: Boolean = false
)
