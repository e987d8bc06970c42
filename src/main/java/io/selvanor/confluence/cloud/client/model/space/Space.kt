/*
 * Models a space as getSpace returns it, with SpaceKey as the wrapper that names a space in calls.
 */
package io.selvanor.confluence.cloud.client.model.space

import io.selvanor.confluence.cloud.client.model.FormattedValue
import io.selvanor.confluence.cloud.client.model.History
import io.selvanor.confluence.cloud.client.model.Metadata

data class SpaceKey(val key: String)

data class Space(
    val id: Long,
    val key: String,
    val name: String,
    val type: String,
    val icon: Icon?,
    val description: Description?,
    val metadata: Metadata?,
    val history: History?,
    val homepage: Homepage?
)

data class Icon(val path: String)

data class Description(val plain: FormattedValue?, val view: FormattedValue?)

data class Homepage(val id: String, val title: String, val childTypes: ChildTypes?)

/**
 * Each child type flag sits in its own object with a value field, the way the JSON nests it.
 */
data class ChildTypes(val attachment: ChildType, val comment: ChildType, val page: ChildType)

data class ChildType(val value: Boolean)
