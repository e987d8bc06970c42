/*
 * Reads a content item by id and lists the ids of an item's attachments and comments and of a
 * space's pages and blog posts.
 */
package io.selvanor.confluence.cloud.client

import io.selvanor.confluence.cloud.client.model.ACL
import io.selvanor.confluence.cloud.client.model.ContentId
import io.selvanor.confluence.cloud.client.model.content.Content
import io.selvanor.confluence.cloud.client.model.space.SpaceKey

interface ContentClient {
    fun getContent(id: ContentId): Content

    fun getContentAttachments(id: ContentId, pageSize: Int): Iterator<ContentId>

    fun getContentComments(id: ContentId, pageSize: Int): Iterator<ContentId>

    fun getPageIds(spaceKey: SpaceKey, pageSize: Int): Iterator<ContentId>

    fun getBlogPostIds(spaceKey: SpaceKey, pageSize: Int): Iterator<ContentId>

    /**
     * The ACL holds iterators, so its users and groups can each be walked only once.
     */
    fun getRestrictions(id: ContentId, pageSize: Int): ACL
}
