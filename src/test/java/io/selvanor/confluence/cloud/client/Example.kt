/*
 * Walks a whole site through the client and prints it: each space with its description, labels,
 * homepage and readers, then each of its pages and blog posts with version, labels, ancestors,
 * body, attachment and comment ids and readers. Every listing uses a page size of 2, so even small
 * sites go through paging.
 */
package io.selvanor.confluence.cloud.client

import io.selvanor.confluence.cloud.client.feign.ConfluenceCloudClientFactory
import io.selvanor.confluence.cloud.client.feign.config.ConfluenceCloudClientConfig
import io.selvanor.confluence.cloud.client.model.ACL
import java.net.URI

/** Prints all that the client reads from a site; the arguments are its URI, a username and a password. */
fun main(args: Array<String>) {
    // The destructuring needs at least three arguments; with fewer it throws
    // ArrayIndexOutOfBoundsException.
    val (uri, username, password) = args
    val client = ConfluenceCloudClientFactory().create(ConfluenceCloudClientConfig(username, password, URI(uri)))
    val spaces = client.spaceClient
    val contents = client.contentClient
    fun <T> Iterator<T>.list() = asSequence().toList()
    // Drains both ACL iterators, so each ACL can be printed only once.
    fun read(acl: ACL) = "read by ${acl.user.list().map { it.displayName }} and groups ${acl.group.list().map { it.name }}"

    spaces.getSpaceKeys(2).forEach { key ->
        val space = spaces.getSpace(key)
        println("space ${space.key} ${space.name}: ${space.description?.plain?.value}, labels " +
            "${space.metadata?.labels?.results?.map { it.name }}, homepage ${space.homepage?.title}, ${read(spaces.getRestrictions(key, 2))}")
        // Both id iterators are obtained while the list is built, before either is walked.
        for ((kind, ids) in listOf("page" to contents.getPageIds(key, 2), "blog post" to contents.getBlogPostIds(key, 2))) {
            ids.forEach { id ->
                val content = contents.getContent(id)
                println("  $kind ${id.id} ${content.title} v${content.version?.number}, labels ${content.metadata?.labels?.results?.map { it.name }}" +
                    ", ancestors ${content.ancestors?.map { it.id }}, body ${content.body?.view?.value}")
                println("    attachments ${contents.getContentAttachments(id, 2).list().map { it.id }}" +
                    ", comments ${contents.getContentComments(id, 2).list().map { it.id }}, ${read(contents.getRestrictions(id, 2))}")
            }
        }
    }
}
