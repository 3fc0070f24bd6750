/*
 * Unchecked exception carrying only a message; repository lookups throw it when a request fails.
 */
package com.nornelor.app1.core.exceptions

class ParseException(message: String) : RuntimeException(message)
