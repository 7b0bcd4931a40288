/*
 * Keeps each started verification's description under its token, for the screen that runs it.
 */
package com.alipay.mobile.security.bio.service;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BioAppManager extends BioService {
    private final Map<String, BioAppDescription> descriptions = new ConcurrentHashMap<>();

    /** Keeps the description under a new token, which it also records, and gives the token. */
    public String putBioAppDescription(BioAppDescription description) {
        String token = UUID.randomUUID().toString();
        description.setBistoken(token);
        descriptions.put(token, description);
        return token;
    }

    public BioAppDescription getBioAppDescription(String token) {
        return token == null ? null : descriptions.get(token);
    }
}
