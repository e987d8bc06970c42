/*
 * Models a space's permissions expansion; the space client builds its ACL from the subjects of the
 * permission whose operation is read with target type space.
 */
package io.selvanor.confluence.cloud.client.model.space

import io.selvanor.confluence.cloud.client.model.Group
import io.selvanor.confluence.cloud.client.model.Paginated
import io.selvanor.confluence.cloud.client.model.User

data class SpacePermissions(val permissions: List<SpacePermission>)

data class SpacePermission(val operation: Operation, val subjects: Subjects)

data class Operation(val operation: String, val targetType: String)

data class Subjects(val user: Paginated<User>, val group: Paginated<Group>)
