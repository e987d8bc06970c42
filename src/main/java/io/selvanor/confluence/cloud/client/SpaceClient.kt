/*
 * Reads a space by key, lists every space key, and builds the read ACL of a space, whose iterators
 * walk only once.
 */
package io.selvanor.confluence.cloud.client

import io.selvanor.confluence.cloud.client.model.ACL
import io.selvanor.confluence.cloud.client.model.space.Space
import io.selvanor.confluence.cloud.client.model.space.SpaceKey

interface SpaceClient {
    fun getSpace(spaceKey: SpaceKey): Space

    fun getSpaceKeys(pageSize: Int): Iterator<SpaceKey>

    fun getRestrictions(spaceKey: SpaceKey, pageSize: Int): ACL
}
