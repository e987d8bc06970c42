/*
 * Implements SpaceClient over the Feign space resource: single spaces are returned as fetched,
 * space keys are streamed lazily page by page through PaginatedIterator, and restrictions are read
 * from the space's permissions.
 */
package io.selvanor.confluence.cloud.client.feign.space

import io.selvanor.confluence.cloud.client.SpaceClient
import io.selvanor.confluence.cloud.client.feign.iterator.PaginatedIterator
import io.selvanor.confluence.cloud.client.model.ACL
import io.selvanor.confluence.cloud.client.model.space.Space
import io.selvanor.confluence.cloud.client.model.space.SpaceKey

class FeignSpaceClient(private val feign: FeignSpaceResource) : SpaceClient {

    override fun getSpace(spaceKey: SpaceKey): Space {
        return feign.getSpace(spaceKey.key)
    }

    override fun getSpaceKeys(pageSize: Int): Iterator<SpaceKey> {
        val page = feign.getSpaceKeys(pageSize, 0)
        // The next request starts where the previous page ended, e.g. start 0 and size 25 give
        // start 25.
        return PaginatedIterator(page) { feign.getSpaceKeys(pageSize, it.start + it.size) }
    }

    override fun getRestrictions(spaceKey: SpaceKey, pageSize: Int): ACL {
        val permission = feign.getPermission(spaceKey.key)
        val readPermission = permission.permissions
            .first { it.operation.operation == "read" && it.operation.targetType == "space" }
        val user = readPermission.subjects.user.results
        val group = readPermission.subjects.group.results
        return ACL(user = user.iterator(), group = group.iterator())
    }
}
