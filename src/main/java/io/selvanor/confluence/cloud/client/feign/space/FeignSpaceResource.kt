/*
 * Declares the Feign HTTP bindings for Confluence space endpoints, and each call's response is
 * decoded into the model type it returns. getSpace and getPermission hit the same space URL and
 * differ only in the expand query and the type decoded.
 */
package io.selvanor.confluence.cloud.client.feign.space

import feign.Param
import feign.QueryMap
import feign.RequestLine
import io.selvanor.confluence.cloud.client.model.Paginated
import io.selvanor.confluence.cloud.client.model.space.Space
import io.selvanor.confluence.cloud.client.model.space.SpaceKey
import io.selvanor.confluence.cloud.client.model.space.SpacePermissions

interface FeignSpaceResource {
    companion object {
        const val SPACE_EXPANDS = "icon,metadata.labels," +
                "identifiers," +
                "description.plain,description.view," +
                "history," +
                "homepage.childTypes.all"

        const val SPACE_PERMISSION_EXPANDS = "permissions"

        const val SPACE_KEY_QUERY = "?limit={limit}&start={start}"
    }

    @RequestLine("GET /wiki/rest/api/space/{spaceKey}")
    fun getSpace(
        @Param("spaceKey") spaceKey: String,
        @QueryMap queryMap: Map<String, String> = mapOf("expand" to SPACE_EXPANDS)
    ): Space

    @RequestLine("GET /wiki/rest/api/space$SPACE_KEY_QUERY")
    fun getSpaceKeys(
        @Param("limit") limit: Int,
        @Param("start") start: Int
    ): Paginated<SpaceKey>

    @RequestLine("GET /wiki/rest/api/space/{spaceKey}")
    fun getPermission(
        @Param("spaceKey") spaceKey: String,
        @QueryMap queryMap: Map<String, String> = mapOf("expand" to SPACE_PERMISSION_EXPANDS)
    ): SpacePermissions
}
