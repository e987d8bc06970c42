package io.selvanor.confluence.cloud.client.model

/**
 * The REST API's page envelope: results holds at most limit items from offset start, and size is
 * how many it holds.
 */
data class Paginated<T>(val results: List<T>, val start: Int, val limit: Int, val size: Int)
