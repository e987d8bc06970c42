/*
 * Iterates over every page's results in turn, calling fetchNext with the spent page to get the
 * following one whenever the current results run out.
 */
package io.selvanor.confluence.cloud.client.feign.iterator

import io.selvanor.confluence.cloud.client.model.Paginated

internal class PaginatedIterator<Resource>(
    page: Paginated<Resource>,
    val fetchNext: (page: Paginated<Resource>) -> Paginated<Resource>
) : Iterator<Resource> {

    private var currentPage: Paginated<Resource> = page
    private var currentIter: Iterator<Resource> = page.results.iterator()

    /**
     * An empty fetched page ends iteration. next() never fetches, so hasNext must be called to
     * move past a page boundary.
     */
    override fun hasNext(): Boolean {
        if (currentIter.hasNext()) {
            return true
        }

        // Current page is exhausted, load the following one
        currentPage = fetchNext(currentPage)
        currentIter = currentPage.results.iterator()
        return currentIter.hasNext()
    }

    override fun next(): Resource {
        return currentIter.next()
    }
}
