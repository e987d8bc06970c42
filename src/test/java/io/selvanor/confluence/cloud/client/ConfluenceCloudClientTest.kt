/*
 * Runs the client made by ConfluenceCloudClientFactory against a MockWebServer. Each test enqueues
 * canned JSON bodies, makes calls, then takes the recorded requests to check paths, query strings
 * and the Basic Authorization header. Responses are served in the order they were enqueued, so the
 * path() calls match the queued bodies one to one. The paging tests pin down how each next start
 * is derived, and the last tests cover credentials kept per client and restriction responses that
 * lack a part.
 */
package io.selvanor.confluence.cloud.client

import io.selvanor.confluence.cloud.client.feign.ConfluenceCloudClientFactory
import io.selvanor.confluence.cloud.client.feign.config.ConfluenceCloudClientConfig
import io.selvanor.confluence.cloud.client.feign.content.FeignContentResource.Companion.PAGE_QUERY
import io.selvanor.confluence.cloud.client.feign.space.FeignSpaceResource.Companion.SPACE_EXPANDS
import io.selvanor.confluence.cloud.client.model.ContentId
import io.selvanor.confluence.cloud.client.model.space.SpaceKey
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.URLEncoder

class ConfluenceCloudClientTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stop shuts
     * down.
     */
    private val server = MockWebServer()
    private val api = "/wiki/rest/api"
    private val user = """{"accountId":"a1","displayName":"Ann"}"""
    private val group = """{"name":"staff"}"""

    @AfterEach
    fun stop() = server.shutdown()

    /**
     * The defaults u and p are the credentials whose header path() expects.
     */
    private fun client(user: String = "u", password: String = "p") =
        ConfluenceCloudClientFactory().create(ConfluenceCloudClientConfig(user, password, server.url("/").toUri()))

    /**
     * Each body becomes one queued response, handed to the next request in order.
     */
    private fun serve(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }

    /**
     * Builds a Paginated envelope whose size is the item count; for example, page(2, 2, C) gives
     * start 2, limit 2 and size 1.
     */
    private fun page(start: Int, limit: Int, vararg items: String) =
        """{"results":[${items.joinToString(",")}],"start":$start,"limit":$limit,"size":${items.size}}"""

    /** The next request's path and query, checked to have gone out as user u. */
    private fun path() = server.takeRequest().also { assertEquals("Basic dTpw", it.getHeader("Authorization")) }.path

    /**
     * Drains the iterator, which pulls every page the client goes on to request.
     */
    private fun <T> Iterator<T>.list() = asSequence().toList()

    /**
     * One SpacePermission whose user and group subjects each hold one entry carrying the given
     * name.
     */
    private fun permission(operation: String, targetType: String, name: String) = """{"operation":{"operation":"$operation",
        "targetType":"$targetType"},"subjects":{"user":${page(0, 9, user.replace("Ann", name))},"group":${page(0, 9, """{"name":"$name"}""")}}}"""

    @Test
    fun `getSpace asks for the space expands`() {
        // The body carries _links, which Space does not declare, so the call relies on unknown
        // keys being ignored.
        serve("""{"id":7,"key":"DOC","name":"Docs","type":"global","homepage":{"id":"10","title":"Home"},"_links":{}}""")

        val space = client().spaceClient.getSpace(SpaceKey("DOC"))

        // The expected path uses URLEncoder's form of SPACE_EXPANDS, so the expand list must go
        // out encoded the same way.
        assertEquals("$api/space/DOC?expand=${URLEncoder.encode(SPACE_EXPANDS, "UTF-8")}", path())
        assertEquals("Docs", space.name)
        assertEquals("Home", space.homepage!!.title)
    }

    @Test
    fun `getSpaceKeys pages on from start plus size until a page is empty`() {
        // Worked example: start 0 with size 2 gives next start 2, size 1 then gives next start 3,
        // and the empty third page ends paging, so three requests go out.
        serve(page(0, 2, """{"key":"A"}""", """{"key":"B"}"""), page(2, 2, """{"key":"C"}"""), page(3, 2))

        assertEquals(listOf("A", "B", "C"), client().spaceClient.getSpaceKeys(2).list().map { it.key })
        assertEquals(listOf(0, 2, 3).map { "$api/space?limit=2&start=$it" }, List(3) { path() })
    }

    @Test
    fun `space restrictions come from the read permission on the space`() {
        // Only the third permission is read on target space; administer on a space and read on a
        // page are both passed over.
        serve("""{"permissions":[${permission("administer", "space", "Al")},${permission("read", "page", "Bo")},
            ${permission("read", "space", "Cy")}]}""")

        val acl = client().spaceClient.getRestrictions(SpaceKey("DOC"), 2)

        // The ACL comes from expand=permissions on the space itself, and the page size of 2 never
        // appears in the query.
        assertEquals("$api/space/DOC?expand=permissions", path())
        assertEquals(listOf("Cy"), acl.user.list().map { it.displayName })
        assertEquals(listOf("Cy"), acl.group.list().map { it.name })
    }

    @Test
    fun `getContent asks for the page query`() {
        serve("""{"id":"5","type":"page","status":"current","title":"Intro","container":{"id":7,"key":"DOC"},"ancestors":[{"id":"3"}],
            "version":{"number":4,"when":"2024"},"body":{"view":{"value":"<p>Hi</p>","representation":"view"}},
            "metadata":{"labels":${page(0, 9, """{"name":"kb"}""")}}}""")

        val content = client().contentClient.getContent(ContentId("5"))

        // The query is compared with URLEncoder's form of PAGE_QUERY.
        assertEquals("$api/content/5?expand=${URLEncoder.encode(PAGE_QUERY, "UTF-8")}", path())
        assertEquals("<p>Hi</p>", content.body!!.view!!.value)
        assertEquals(4, content.version!!.number)
        assertEquals("kb", content.metadata!!.labels!!.results.single().name)
        // Ancestors arrive as objects with an id and map straight to ContentId.
        assertEquals(listOf(ContentId("3")), content.ancestors)
        assertEquals("DOC", content.container!!.key)
    }

    @Test
    fun `content listings request their path and page through ids`() {
        val content = client().contentClient
        // Each entry maps a query template, with %d standing for start, to its listing call; one
        // item of size 1 from start 0 gives next start 1, and the empty page there ends the
        // listing.
        mapOf(
            "$api/content/5/child/attachment?limit=1&start=%d" to { content.getContentAttachments(ContentId("5"), 1) },
            "$api/content/5/child/comment?limit=1&start=%d" to { content.getContentComments(ContentId("5"), 1) },
            "$api/content?limit=1&start=%d&spaceKey=DOC" to { content.getPageIds(SpaceKey("DOC"), 1) },
            "$api/content?limit=1&start=%d&spaceKey=DOC&type=blogpost" to { content.getBlogPostIds(SpaceKey("DOC"), 1) }
        ).forEach { (query, listing) ->
            serve(page(0, 1, """{"id":"8"}"""), page(1, 1))

            assertEquals(listOf(ContentId("8")), listing().list())
            assertEquals(listOf(query.format(0), query.format(1)), List(2) { path() })
        }
    }

    @Test
    fun `content restrictions page users and groups apart, from start plus limit`() {
        // Wraps a user page and a group page in the restrictions envelope.
        fun restrictions(user: String, group: String) = """{"restrictions":{"user":$user,"group":$group}}"""
        // The next start is start plus limit, not plus size: Bo's page at 5 holds one user, yet
        // the next request is at 10, where the empty page ends the users; the groups stop at their
        // empty page at 5.
        serve(restrictions(page(0, 5, user), page(0, 5, group)), restrictions(page(5, 5, user.replace("Ann", "Bo")), page(5, 5)),
            restrictions(page(10, 5), page(10, 5)), restrictions(page(5, 5), page(5, 5)))

        val acl = client().contentClient.getRestrictions(ContentId("5"), 5)

        assertEquals(listOf("Ann", "Bo"), acl.user.list().map { it.displayName })
        assertEquals(listOf("staff"), acl.group.list().map { it.name })
        // The recorded order 0, 5, 10, 5 shows all the user pages are requested before the groups'
        // second page.
        assertEquals(listOf(0, 5, 10, 5).map { "$api/content/5/restriction/byOperation/read?limit=5&start=$it" },
            List(4) { path() })
    }

    @Test
    fun `two clients each send only their own credentials`() {
        val first = client("u", "p")
        serve(page(0, 1, """{"key":"A"}"""), page(0, 1, """{"key":"B"}"""))

        // Calling hasNext alone is enough to send the first page request, as the requests taken
        // below show.
        client("v", "q").spaceClient.getSpaceKeys(1).hasNext()
        first.spaceClient.getSpaceKeys(1).hasNext()

        // Requests arrive in call order, so the second client's credentials come first, and each
        // request carries exactly one Authorization header.
        assertEquals(listOf("Basic djpx"), server.takeRequest().headers.values("Authorization"))
        assertEquals(listOf("Basic dTpw"), server.takeRequest().headers.values("Authorization"))
    }

    @Test
    fun `restrictions fail when the response lacks their part`() {
        // The permissions hold no read on target space, and the restrictions lack their user part.
        serve("""{"permissions":[${permission("read", "page", "Bo")}]}""", """{"restrictions":{"group":${page(0, 5)}}}""")
        val client = client()

        // With no read permission on the space, the ACL lookup throws NoSuchElementException.
        assertThrows<NoSuchElementException> { client.spaceClient.getRestrictions(SpaceKey("DOC"), 5) }
        // The missing user page surfaces as a NullPointerException.
        assertThrows<NullPointerException> { client.contentClient.getRestrictions(ContentId("5"), 5) }
    }
}
