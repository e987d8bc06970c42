package io.selvanor.confluence.cloud.client

/**
 * Entry point handed out by ConfluenceCloudClientFactory: one client for spaces, one for content.
 */
class ConfluenceCloudClient(val spaceClient: SpaceClient, val contentClient: ContentClient)
