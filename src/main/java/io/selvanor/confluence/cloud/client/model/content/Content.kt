/*
 * Models a content item as getContent returns it; every part except id, type, status and title is
 * nullable.
 */
package io.selvanor.confluence.cloud.client.model.content

import io.selvanor.confluence.cloud.client.model.ContentId
import io.selvanor.confluence.cloud.client.model.FormattedValue
import io.selvanor.confluence.cloud.client.model.History
import io.selvanor.confluence.cloud.client.model.Metadata

data class Content(
    val id: String,
    val type: String,
    val status: String,
    val title: String,
    val container: Container?,
    val ancestors: List<ContentId>?,
    val history: History?,
    val version: Version?,
    val body: Body?,
    val metadata: Metadata?
)

/**
 * A space container carries its key, a page container its title.
 */
data class Container(val id: String, val key: String?, val title: String?)

/**
 * The backticks are needed because when is a Kotlin keyword, and the JSON key is also when.
 */
data class Version(val number: Int, val `when`: String)

data class Body(val view: FormattedValue?)
