package com.sydato.android.persistence.migration;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes the GUIDs of migrated rows from names: the same name always gives the same GUID, so a
 * migration that is run again writes the same rows.
 */
public class GUIDGenerator {

    public String fromName(String name) {
        // Builds a version 3 (MD5) UUID from the UTF-8 bytes, so the same name gives the same GUID
        // on every device.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
