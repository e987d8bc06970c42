/*
 * Adapts FeignContentResource to ContentClient. A single content item is fetched directly. Each
 * list call fetches the first page at offset zero and wraps it in a PaginatedIterator, whose
 * lambda requests each following page from the page before it.
 */
package io.selvanor.confluence.cloud.client.feign.content

import io.selvanor.confluence.cloud.client.ContentClient
import io.selvanor.confluence.cloud.client.feign.iterator.PaginatedIterator
import io.selvanor.confluence.cloud.client.model.ACL
import io.selvanor.confluence.cloud.client.model.ContentId
import io.selvanor.confluence.cloud.client.model.content.Content
import io.selvanor.confluence.cloud.client.model.space.SpaceKey

internal class FeignContentClient(
    private val feign: FeignContentResource
) : ContentClient {

    override fun getContent(id: ContentId): Content {
        return feign.getContent(id.id)
    }

    override fun getContentAttachments(id: ContentId, pageSize: Int): Iterator<ContentId> {
        val page = feign.getContentAttachments(pageSize, 0, id.id)

        // The next offset is the previous start plus the number of items that page returned; for
        // example, start 0 with 25 items asks for start 25.
        return PaginatedIterator(page) { feign.getContentAttachments(pageSize, it.start + it.size, id.id) }
    }

    override fun getContentComments(id: ContentId, pageSize: Int): Iterator<ContentId> {
        val page = feign.getContentComments(pageSize, 0, id.id)

        return PaginatedIterator(page) { feign.getContentComments(pageSize, it.start + it.size, id.id) }
    }

    /**
     * Pages the same way as attachments, but keyed by space key rather than by content id.
     */
    override fun getPageIds(spaceKey: SpaceKey, pageSize: Int): Iterator<ContentId> {
        val page = feign.getPageIds(pageSize, 0, spaceKey.key)

        return PaginatedIterator(page) { feign.getPageIds(pageSize, it.start + it.size, spaceKey.key) }
    }

    override fun getBlogPostIds(spaceKey: SpaceKey, pageSize: Int): Iterator<ContentId> {
        val page = feign.getBlogPostIds(pageSize, 0, spaceKey.key)

        return PaginatedIterator(page) { feign.getBlogPostIds(pageSize, it.start + it.size, spaceKey.key) }
    }

    /**
     * One read-restriction response holds both a user page and a group page. Each part gets its
     * own iterator, which pages on by start plus limit. If either part is missing from a response,
     * !! throws NullPointerException.
     */
    override fun getRestrictions(id: ContentId, pageSize: Int): ACL {
        val acl = feign.getReadRestrictions(pageSize, 0, id.id)

        // Further pages re-request the read restrictions and take only the user or group part
        val userIter = PaginatedIterator(acl.restrictions.user!!) { feign.getReadRestrictions(pageSize, it.start + it.limit, id.id).restrictions.user!! }
        val groupIter = PaginatedIterator(acl.restrictions.group!!) { feign.getReadRestrictions(pageSize, it.start + it.limit, id.id).restrictions.group!! }

        return ACL(userIter, groupIter)
    }
}
