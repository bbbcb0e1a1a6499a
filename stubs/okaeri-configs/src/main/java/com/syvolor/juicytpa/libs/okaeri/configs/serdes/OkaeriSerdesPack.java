package com.syvolor.juicytpa.libs.okaeri.configs.serdes;

import lombok.NonNull;

public interface OkaeriSerdesPack {
    /**
     * Groups several serializer registrations into one call on a registry.
     */
    void register(@NonNull SerdesRegistry registry);
}
