/*
 * Declares the Confluence REST content endpoints as a Feign interface, and Feign fills each {name}
 * placeholder in a request line from the matching @Param argument. Because the shared query
 * templates in the companion object are constants, they are spliced into the request lines at
 * compile time.
 */
package io.selvanor.confluence.cloud.client.feign.content

import feign.Param
import feign.QueryMap
import feign.RequestLine

import io.selvanor.confluence.cloud.client.model.ContentId
import io.selvanor.confluence.cloud.client.model.Paginated
import io.selvanor.confluence.cloud.client.model.Restrictions
import io.selvanor.confluence.cloud.client.model.content.Content

/**
 * Keeps wildcard types out of the generated Java signatures that Feign reads by reflection.
 */
@JvmSuppressWildcards
interface FeignContentResource {

    @RequestLine("GET /wiki/rest/api/content/{id}")
    fun getContent(
        @Param("id") contentId: String,
        @QueryMap queryMap: Map<String, String> = mapOf("expand" to PAGE_QUERY)
    ): Content

    @RequestLine("GET /wiki/rest/api/content/{id}/child/attachment${RESTRICTION_QUERY}")
    fun getContentAttachments(
        @Param("limit") limit: Int,
        @Param("start") start: Int,
        @Param("id") contentId: String
    ): Paginated<ContentId>

    @RequestLine("GET /wiki/rest/api/content/{id}/child/comment${RESTRICTION_QUERY}")
    fun getContentComments(
        @Param("limit") limit: Int,
        @Param("start") start: Int,
        @Param("id") contentId: String
    ): Paginated<ContentId>

    @RequestLine("GET /wiki/rest/api/content${ID_QUERY}")
    fun getPageIds(@Param("limit") limit: Int, @Param("start") start: Int, @Param("spaceKey") spaceKey: String): Paginated<ContentId>

    /**
     * Uses the same query as getPageIds, with a type filter appended after the templated
     * parameters.
     */
    @RequestLine("GET /wiki/rest/api/content${ID_QUERY}&type=blogpost")
    fun getBlogPostIds(@Param("limit") limit: Int, @Param("start") start: Int, @Param("spaceKey") spaceKey: String): Paginated<ContentId>

    @RequestLine("GET /wiki/rest/api/content/{id}/restriction/byOperation/read${RESTRICTION_QUERY}")
    fun getReadRestrictions(@Param("limit") limit: Int, @Param("start") start: Int, @Param("id") contentId: String): Restrictions

    companion object {
        const val PAGE_QUERY = "container,ancestors,history,version,body.view,metadata.labels"
        const val ID_QUERY = "?limit={limit}&start={start}&spaceKey={spaceKey}"
        const val RESTRICTION_QUERY = "?limit={limit}&start={start}"
    }
}
