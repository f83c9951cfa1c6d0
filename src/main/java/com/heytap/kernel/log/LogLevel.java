package com.heytap.kernel.log;

/**
 * The levels a log backend works with, as plain ints: 0 verbose, 1 debug, 2 info, 3 warn, 4 error,
 * 5 fatal.
 */
interface LogLevel {
}
