package io.selvanor.confluence.cloud.client.model

/**
 * Plain iterators with no reset, so each list of users or groups can be walked once.
 */
class ACL(val user: Iterator<User>, val group: Iterator<Group>)

data class User(val accountId: String, val displayName: String)

data class Group(val name: String)

/**
 * Response of the read-restriction request; either part may be missing.
 */
data class Restrictions(val restrictions: RestrictionSubjects)

data class RestrictionSubjects(val user: Paginated<User>?, val group: Paginated<Group>?)
