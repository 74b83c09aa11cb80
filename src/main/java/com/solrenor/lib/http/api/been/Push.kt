package com.solrenor.lib.http.api.been

/**
 * Push settings of the login reply; the app reads none of them.
 */
class Push
