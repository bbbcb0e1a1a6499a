package com.syvolor.juicytpa.api;

import java.util.UUID;

/**
 * Immutable data for an active or pending TPA request.
 */
public record TpaRequest(
        UUID sender,
        String senderName,
        UUID receiver,
        String receiverName,
        boolean here,
        long createdAt
) {
}
